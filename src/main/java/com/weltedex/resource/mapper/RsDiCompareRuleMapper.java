/*
 * Data access for RsDiCompareRule; getRelationShip takes a raw Map and returns RsDiCompareDetail
 * rows, not rule rows.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDiCompareDetail;
import com.weltedex.entity.resource.RsDiCompareRule;

import java.util.List;
import java.util.Map;

public interface RsDiCompareRuleMapper extends BaseInterfaceMapper<RsDiCompareRule> {
    List<RsDiCompareDetail> getRelationShip(Map map);
}

/*
 * Data access for RsDiCompareDetail: saveBatch writes a whole list in one call, while
 * deleteByRuleId and findByRuleId work by rule id.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDiCompareDetail;

import java.util.List;

public interface RsDiCompareDetailMapper extends BaseInterfaceMapper<RsDiCompareDetail> {
    void saveBatch(List<RsDiCompareDetail> rsDiCompareList);

    void deleteByRuleId(String ruleId);

    List<RsDiCompareDetail> findByRuleId(String id);
}

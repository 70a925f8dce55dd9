/*
 * Data access for RsDiClearDetail; deleteByRuleId deletes the rows that match a rule id.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDiClearDetail;

public interface RsDiClearDetailMapper extends BaseInterfaceMapper<RsDiClearDetail> {
    void deleteByRuleId(String ruleId);
}

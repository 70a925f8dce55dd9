/*
 * Rule manager mapper adding a name check query that takes only the name string.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgRuleManager;

public interface DgRuleManagerMapper extends BaseInterfaceMapper<DgRuleManager> {
    Integer checkName(String name);
}

/*
 * Data access for RsDiClearRule, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDiClearRule;

public interface RsDiClearRuleMapper extends BaseInterfaceMapper<RsDiClearRule> {
}

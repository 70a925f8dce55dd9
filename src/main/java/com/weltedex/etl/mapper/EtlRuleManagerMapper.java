/*
 * Persistence mapper for EtlRuleManager records; checkName takes the whole rule entity and returns
 * an Integer count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlRuleManager;

public interface EtlRuleManagerMapper extends BaseInterfaceMapper<EtlRuleManager> {
  Integer checkName(EtlRuleManager etlRuleManager);
}

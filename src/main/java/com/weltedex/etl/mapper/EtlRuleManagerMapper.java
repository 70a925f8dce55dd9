package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlRuleManager;

public abstract interface EtlRuleManagerMapper extends BaseInterfaceMapper<EtlRuleManager> {
  /**
   * Count of matching rules; any positive count means the name is taken.
   */
  public abstract Integer checkName(EtlRuleManager paramEtlRuleManager);
}

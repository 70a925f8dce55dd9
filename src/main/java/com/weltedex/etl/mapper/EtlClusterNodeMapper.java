package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlClusterNode;

import java.util.Map;

public abstract interface EtlClusterNodeMapper extends BaseInterfaceMapper<EtlClusterNode> {
  /**
   * Map keys "ip" and "groupId"; the name check is per group.
   */
  public abstract Integer checkName(Map paramMap);
}

package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlClusterGroup;

public abstract interface EtlClusterGroupMapper extends BaseInterfaceMapper<EtlClusterGroup> {
  /**
   * Count of groups with this name; positive means taken.
   */
  public abstract Integer checkName(String name);
}

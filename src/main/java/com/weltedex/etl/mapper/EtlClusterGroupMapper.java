/*
 * Persistence mapper for EtlClusterGroup; checkName returns an Integer count for a group name.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlClusterGroup;

public interface EtlClusterGroupMapper extends BaseInterfaceMapper<EtlClusterGroup> {
  Integer checkName(String name);
}

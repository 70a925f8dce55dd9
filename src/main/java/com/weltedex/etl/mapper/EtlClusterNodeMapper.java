/*
 * Persistence mapper for EtlClusterNode; checkName takes a map keyed ip and groupId and returns a
 * count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlClusterNode;

import java.util.Map;

public interface EtlClusterNodeMapper extends BaseInterfaceMapper<EtlClusterNode> {
  Integer checkName(Map ipAndGroupId);
}

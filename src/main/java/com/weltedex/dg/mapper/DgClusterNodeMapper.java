/*
 * Cluster node mapper adding a name count query keyed by a whole node entity.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgClusterNode;

public interface DgClusterNodeMapper extends BaseInterfaceMapper<DgClusterNode> {
    Integer checkName(DgClusterNode clusterNode);
}

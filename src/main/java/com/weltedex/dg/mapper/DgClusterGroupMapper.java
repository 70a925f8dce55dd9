/*
 * Cluster group mapper adding a name count query; its provider treats zero as unused.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgClusterGroup;

public interface DgClusterGroupMapper extends BaseInterfaceMapper<DgClusterGroup> {
    Integer checkName(String groupName);

}

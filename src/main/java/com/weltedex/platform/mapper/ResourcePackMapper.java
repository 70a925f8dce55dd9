/*
 * MyBatis mapper for resource packs, adding a parameterless findAllType list query to the
 * inherited operations.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.ResourcePack;

import java.util.List;

public interface ResourcePackMapper extends BaseInterfaceMapper<ResourcePack> {

	List<ResourcePack> findAllType() ;

}

/*
 * Data access for RsDgColumMapping, adding getColumnMapping, which returns mapping rows looked up
 * by a tableId.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgColumMapping;

import java.util.List;

public interface RsDgColumMappingMapper extends BaseInterfaceMapper<RsDgColumMapping> {

    List<RsDgColumMapping> getColumnMapping(String tableId);
}

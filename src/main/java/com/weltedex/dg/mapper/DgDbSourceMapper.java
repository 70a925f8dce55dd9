/*
 * Database source mapper adding a name check query that takes the source entity.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgDbSource;

public interface DgDbSourceMapper extends BaseInterfaceMapper<DgDbSource>{
    Integer checkName(DgDbSource dbSource);
}

/*
 * Incrementer mapper with only the operations inherited from the base mapper.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgIncrementer;

public interface DgIncrementerMapper extends BaseInterfaceMapper<DgIncrementer> {
}

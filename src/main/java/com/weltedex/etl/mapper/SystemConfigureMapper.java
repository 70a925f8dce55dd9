/*
 * Persistence mapper for SystemConfigure records, using only the operations inherited from
 * BaseInterfaceMapper.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.SystemConfigure;

public interface SystemConfigureMapper extends BaseInterfaceMapper<SystemConfigure> {
}

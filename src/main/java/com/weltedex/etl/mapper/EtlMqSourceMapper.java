/*
 * Persistence mapper for EtlMqSource records; checkName takes a single name string and returns an
 * Integer count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlMqSource;

public interface EtlMqSourceMapper extends BaseInterfaceMapper<EtlMqSource>
{
  Integer checkName(String mqName);
}

/*
 * Persistence mapper for EtlDbSource records; checkName takes the whole source entity and returns
 * a count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlDbSource;

public interface EtlDbSourceMapper extends BaseInterfaceMapper<EtlDbSource> {
  Integer checkName(EtlDbSource dbSource);
}

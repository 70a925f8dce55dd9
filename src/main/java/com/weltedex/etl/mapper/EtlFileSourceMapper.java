/*
 * Persistence mapper for EtlFileSource records; checkName takes the whole source entity and
 * returns an Integer count.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlFileSource;

public interface EtlFileSourceMapper extends BaseInterfaceMapper<EtlFileSource> {
  Integer checkName(EtlFileSource fileSource);
}

/*
 * Persistence mapper for EtlFileCatalog records, adding saveBatchPaths, which saves a list of
 * catalog entries in one call and returns an int.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlFileCatalog;

import java.util.List;

public interface EtlFileCatalogMapper extends BaseInterfaceMapper<EtlFileCatalog> {
  int saveBatchPaths(List<EtlFileCatalog> etlFileCatalogs);
}

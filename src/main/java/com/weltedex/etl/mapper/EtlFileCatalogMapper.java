package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlFileCatalog;

import java.util.List;

public abstract interface EtlFileCatalogMapper extends BaseInterfaceMapper<EtlFileCatalog> {
  /**
   * Saves every catalog entry in the list in one call.
   */
  public abstract int saveBatchPaths(List<EtlFileCatalog> paramList);
}

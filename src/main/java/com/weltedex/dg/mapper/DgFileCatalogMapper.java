/*
 * File catalog mapper adding a batch save of catalog entries from one list, returning an int.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgFileCatalog;

import java.util.List;

public interface DgFileCatalogMapper extends BaseInterfaceMapper<DgFileCatalog> {
    int saveBatchPaths(List<DgFileCatalog> dgFileCatalogs);
}

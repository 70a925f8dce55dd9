/*
 * Database calls for file catalog entries on the framework base mapper, adding a batch save of
 * many paths and a lookup by file source.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileCatalog;

import java.util.List;

public interface FileCatalogMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<FileCatalog> {
    int saveBatchPaths(List<FileCatalog> catalogs);
    public List<FileCatalog> findByFileSourceId(String fileSourceId);
}

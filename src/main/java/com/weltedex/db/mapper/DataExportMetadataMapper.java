/*
 * Database calls for export metadata, adding a lookup by export id that returns a single record
 * rather than a list.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DataExportMetadata;

public interface DataExportMetadataMapper extends BaseInterfaceMapper<DataExportMetadata> {

    DataExportMetadata findByExport(String exportId) throws DaoException;

}

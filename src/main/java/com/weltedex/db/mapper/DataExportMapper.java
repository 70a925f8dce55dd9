/*
 * Database calls for data export records, limited to this package's base mapper methods.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.DataExport;

public interface DataExportMapper extends BaseInterfaceMapper<DataExport> {

}

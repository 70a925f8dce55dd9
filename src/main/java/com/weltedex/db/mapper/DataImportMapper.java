/*
 * Database calls for data import records, limited to this package's base mapper methods.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.DataImport;

public interface DataImportMapper extends BaseInterfaceMapper<DataImport> {

}

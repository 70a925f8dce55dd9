/*
 * Database calls for file import logs, adding a delete of all logs for one import.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileImportLog;

public interface FileImportLogMapper extends BaseInterfaceMapper<FileImportLog> {

    void deleteByImportId(String importId);

}

package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileExportLog;

public interface FileExportLogMapper extends BaseInterfaceMapper<FileExportLog> {

    void deleteByExportId(String exportId);

    /**
     * Returns a single row; the SQL decides which row counts as newest.
     */
    FileExportLog findNewRow();

}

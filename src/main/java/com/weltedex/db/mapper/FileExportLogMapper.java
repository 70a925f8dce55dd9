package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileExportLog;

public interface FileExportLogMapper extends BaseInterfaceMapper<FileExportLog> {

    void deleteByExportId(String exportId);

    /**
     * Returns the newest finished run (status other than "1") of the export.
     */
    FileExportLog findNewRow(String exportId);

}

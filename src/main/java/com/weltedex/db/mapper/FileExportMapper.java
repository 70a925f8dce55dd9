/*
 * Database calls for file exports, adding bulk fetch by an id array.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileExport;

import java.util.List;

public interface FileExportMapper extends BaseInterfaceMapper<FileExport> {

    List<FileExport> findByIds(String[] ids);

}

/*
 * Database calls for file imports, adding bulk fetch by an id array.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileImport;

import java.util.List;

public interface FileImportMapper extends BaseInterfaceMapper<FileImport> {

    List<FileImport> findByIds(String[] ids);

}

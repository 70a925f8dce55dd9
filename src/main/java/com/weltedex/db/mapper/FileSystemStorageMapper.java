/*
 * Database calls for file system storage records, limited to this package's base mapper methods.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileSystemStorage;

public interface FileSystemStorageMapper extends BaseInterfaceMapper<FileSystemStorage> {
}

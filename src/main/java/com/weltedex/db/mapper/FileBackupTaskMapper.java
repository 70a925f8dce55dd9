/*
 * Database calls for file backup tasks, limited to this package's base mapper methods.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileBackupTask;

public interface FileBackupTaskMapper extends BaseInterfaceMapper<FileBackupTask> {


}

/*
 * Database calls for file backup log rows; deleteAll clears the whole log at once.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.FileBackupLog;

public interface FileBackupLogMapper extends BaseInterfaceMapper<FileBackupLog> {

    boolean deleteAll() throws DaoException;

}

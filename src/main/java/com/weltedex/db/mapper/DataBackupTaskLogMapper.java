/*
 * Database calls for backup task log rows; deleteAll clears every row rather than deleting by id.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DataBackupTaskLog;

public interface DataBackupTaskLogMapper extends BaseInterfaceMapper<DataBackupTaskLog> {

    boolean deleteAll() throws DaoException;

}

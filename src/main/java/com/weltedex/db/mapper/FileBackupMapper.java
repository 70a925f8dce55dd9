/*
 * Database calls for file backup plans on this package's base mapper, plus a filtered list for
 * choosing plans to bind to a task.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.FileBackup;

import java.util.List;

public interface FileBackupMapper extends BaseInterfaceMapper<FileBackup> {

    /**
     * 获取未被绑定到备份任务的备份方案集合（任务id为该id的除外）
     */
    public List<FileBackup> findNoneBindTask(String taskId) throws DaoException;

}

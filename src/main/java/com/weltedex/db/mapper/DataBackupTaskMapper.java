package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DataBackupTask;

/**
 * 数据备份任务dao层
 */
public interface DataBackupTaskMapper extends BaseInterfaceMapper<DataBackupTask> {

    /**
     * [id: 数据备份任务id]
     * @param id
     */
    public int checkIsUse(String id) throws DaoException;

}

package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataBackupTask;

public interface IDataBackupTaskProvider extends IBaseProvider<DataBackupTask> {

    boolean checkName(DataBackupTask backupTask) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    String startTask(String id) throws DubboProviderException;
    String stopTask(String id) throws DubboProviderException;
    String checkUsage(String ids) throws DubboProviderException;
    boolean startTasks(String ids) throws DubboProviderException;
    boolean stopTasks(String ids) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileBackupTask;

public interface IFileBackupTaskProvider extends IBaseProvider<FileBackupTask> {

    String startTask(String id) throws DubboProviderException;
    String stopTask(String id) throws DubboProviderException;
    boolean startTasks(String ids) throws DubboProviderException;
    boolean stopTasks(String ids) throws DubboProviderException;
}

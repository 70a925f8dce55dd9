package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileBackupLog;

public interface IFileBackupLogProvider extends IBaseProvider<FileBackupLog> {

    boolean deleteAll() throws DubboProviderException;
}

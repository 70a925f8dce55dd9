package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataBackupTaskLog;

public interface IDataBackupTaskLogProvider extends IBaseProvider<DataBackupTaskLog> {

    boolean deleteAll() throws DubboProviderException;
}

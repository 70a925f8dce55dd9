package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileBackup;
import java.util.List;

public interface IFileBackupProvider extends IBaseProvider<FileBackup> {

    List<FileBackup> findNoneBindTask(String id) throws DubboProviderException;
    boolean checkName(String id, String name) throws DubboProviderException;
}

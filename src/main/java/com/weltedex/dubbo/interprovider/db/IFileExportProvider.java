package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileExport;

public interface IFileExportProvider extends IBaseProvider<FileExport> {

    boolean checkName(String id, String name) throws DubboProviderException;
    boolean exportData(String id, String type, int threadNum) throws DubboProviderException;
}

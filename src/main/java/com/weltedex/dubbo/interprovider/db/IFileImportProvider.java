package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.FileImport;

public interface IFileImportProvider extends IBaseProvider<FileImport> {

    boolean checkName(String id, String name) throws DubboProviderException;
    void importData(String id, String type, int threadNum) throws DubboProviderException;
    boolean checkdirLast(String path) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.DataImport;

public interface IDataImportProvider extends IBaseProvider<DataImport> {

    boolean checkName(DataImport dataImport) throws DubboProviderException;
    void addimportData(String id, boolean clean) throws DubboProviderException;
}

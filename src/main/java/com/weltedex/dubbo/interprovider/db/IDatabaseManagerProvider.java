package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.DatabaseManager;
import java.util.List;

public interface IDatabaseManagerProvider extends DubboBaseInterface<DatabaseManager> {

    boolean checkDataSourceAvailable(String storageId) throws DubboProviderException;
    boolean checkName(DatabaseManager storageManager) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    DatabaseManager findByMetadataId(String metadataId) throws DubboProviderException;
    List<String> getTables(String id) throws DubboProviderException;
    List<DatabaseManager> findByCode(String code) throws DubboProviderException;
}

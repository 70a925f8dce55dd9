package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.DatabaseMetaDataType;
import java.util.List;

public interface IDatabaseMetaDataTypeProvider extends DubboBaseInterface<DatabaseMetaDataType> {

    boolean checkName(DatabaseMetaDataType metaDataType) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    List findMetaDataTypeById(String id) throws DubboProviderException;
    DatabaseMetaDataType findByMetaId(String metadataId) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;

public interface IDatabaseMetaDataAssociateProvider extends DubboBaseInterface<DatabaseMetaDataAssociate> {
}

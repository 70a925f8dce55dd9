/*
 * Exposes DatabaseMetaDataAssociate records through the shared Dubbo base provider, adding no
 * logic of its own beyond handing the base class its mapper.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DatabaseMetaDataAssociateMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataAssociateProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DatabaseMetaDataAssociateProviderImpl
        extends DubboBaseInterfaceImpl<DatabaseMetaDataAssociate>
        implements IDatabaseMetaDataAssociateProvider {

    @Autowired
    @Qualifier("databaseMetaDataAssociateMapper")
    private DatabaseMetaDataAssociateMapper databaseMetaDataAssociateMapper;

    /**
     * Returns the injected mapper, the same one DatabaseManagerProviderImpl uses to read
     * associations by storage id.
     */
    @Override
    public BaseInterfaceMapper<DatabaseMetaDataAssociate> getBaseInterfaceMapper() {
        return this.databaseMetaDataAssociateMapper;
    }
}

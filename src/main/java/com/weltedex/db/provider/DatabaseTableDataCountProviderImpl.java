/*
 * Exposes the generic operations of DubboBaseInterfaceImpl for table data count records. It adds
 * no behavior of its own, handing the injected DatabaseTableDataCountMapper to the base class
 * through getBaseInterfaceMapper.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DatabaseTableDataCountMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseTableDataCountProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseTableDataCount;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DatabaseTableDataCountProviderImpl extends DubboBaseInterfaceImpl<DatabaseTableDataCount>
        implements IDatabaseTableDataCountProvider {
    @Autowired
    @Qualifier(value = "databaseTableDataCountMapper")
    private DatabaseTableDataCountMapper databaseTableDataCountMapper;


    @Override
    public BaseInterfaceMapper<DatabaseTableDataCount> getBaseInterfaceMapper() {
        return databaseTableDataCountMapper;
    }

}

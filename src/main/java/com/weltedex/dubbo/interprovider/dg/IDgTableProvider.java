package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgTable;

public interface IDgTableProvider extends DubboBaseInterface<DgTable> {

    String saveBatchTables(DgTable dgTable) throws DubboProviderException;
    boolean sync(String id) throws DubboProviderException;
}

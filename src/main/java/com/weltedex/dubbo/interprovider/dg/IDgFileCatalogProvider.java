package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgFileCatalog;

public interface IDgFileCatalogProvider extends DubboBaseInterface<DgFileCatalog> {

    String saveBatchPaths(DgFileCatalog fileCatalog) throws DubboProviderException;
    Boolean createDirs(DgFileCatalog fileCatalog) throws DubboProviderException;
}

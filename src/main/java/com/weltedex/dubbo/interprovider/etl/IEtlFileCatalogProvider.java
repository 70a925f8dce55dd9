package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlFileCatalog;

public interface IEtlFileCatalogProvider extends DubboBaseInterface<EtlFileCatalog> {

    String saveBatchPaths(EtlFileCatalog fileCatalog) throws DubboProviderException;
    Boolean createDirs(EtlFileCatalog fileCatalog) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDgCatalog;
import java.util.List;

public interface IRsDgCatalogProvider extends DubboBaseInterface<RsDgCatalog> {

    void saveChild(String parentId) throws DubboProviderException;
    void deleteChild(String parentId) throws DubboProviderException;
    List<RsDgCatalog> findLeafNode() throws DubboProviderException;
    List<RsDgCatalog> findAllByFile() throws DubboProviderException;
}

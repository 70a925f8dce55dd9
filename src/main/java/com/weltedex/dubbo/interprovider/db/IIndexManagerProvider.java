package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.IndexManager;

public interface IIndexManagerProvider extends DubboBaseInterface<IndexManager> {

    boolean checkName(String id, String name) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    String[] getDoctypes(String id) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.provider.IBaseProvider;
import com.weltedex.entity.db.Server;

public interface IServerProvider extends IBaseProvider<Server> {

    boolean checkName(String id, String name) throws DubboProviderException;
    boolean checkDelStatus(String ids) throws DubboProviderException;
}

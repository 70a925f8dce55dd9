package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.AuthorizeUser;

public interface IAuthorizeUserProvider extends DubboBaseInterface<AuthorizeUser> {

    boolean checkName(String name) throws DubboProviderException;
    int countUsers();
    boolean updateByIds(String ids) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.User;

public interface IUserProvider extends DubboBaseInterface<User> {

    boolean checkName(User user) throws DubboProviderException;
    boolean checkLoginName(User user) throws DubboProviderException;
    User findByLoginName(String loginName) throws DubboProviderException;
    boolean checkUserInfo(String loginName, String password) throws DubboProviderException;
}

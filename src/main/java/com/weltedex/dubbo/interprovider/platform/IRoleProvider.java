package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.Role;

public interface IRoleProvider extends DubboBaseInterface<Role> {

    boolean checkName(Role role) throws DubboProviderException;
    boolean checkCode(Role role) throws DubboProviderException;
    Role findByCode(String code) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.Menu;
import java.util.List;

public interface IMenuProvider extends DubboBaseInterface<Menu> {

    List<Menu> findByRoleId(String roleId) throws DubboProviderException;
    void saveInitMenu() throws DubboProviderException;
    List<Menu> findAppMenusByUserId(String userId) throws DubboProviderException;
    List<Menu> getTreeMenus(String userId) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.platform;

import com.alibaba.fastjson.JSONArray;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MenuRole;

public interface IMenuRoleProvider extends DubboBaseInterface<MenuRole> {

    boolean saveMenusToUser(String roleId, JSONArray jArray) throws DubboProviderException;
}

/*
 * Declares the operations for MenuRole records: String-keyed storage and lookup, plus a bulk
 * assignment that takes a role id and a fastjson JSONArray. Each method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.alibaba.fastjson.JSONArray;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.MenuRole;
import java.util.List;
import java.util.Map;

public interface IMenuRoleProvider extends DubboBaseInterface<MenuRole> {

    String save(MenuRole entity) throws DubboProviderException;
    boolean update(MenuRole entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    MenuRole findById(String id) throws DubboProviderException;
    List<MenuRole> findAll() throws DubboProviderException;
    List<MenuRole> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The first argument is named roleId. The JSONArray's element layout is not fixed by the
     * signature, so caller and implementation must agree on it.
     */
    boolean saveMenusToUser(String roleId, JSONArray jArray) throws DubboProviderException;
}

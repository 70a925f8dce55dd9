/*
 * Declares the operations for Menu records: String-keyed storage and lookup, queries by role id
 * and by user id, and an initializer that takes no arguments. Each method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.Menu;
import java.util.List;
import java.util.Map;

public interface IMenuProvider extends DubboBaseInterface<Menu> {

    String save(Menu entity) throws DubboProviderException;
    boolean update(Menu entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    Menu findById(String id) throws DubboProviderException;
    List<Menu> findAll() throws DubboProviderException;
    List<Menu> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    List<Menu> findByRoleId(String roleId) throws DubboProviderException;
    /**
     * Takes no input and returns nothing, so its outcome shows only through later reads or a
     * thrown DubboProviderException.
     */
    void saveInitMenu() throws DubboProviderException;
    List<Menu> findAppMenusByUserId(String userId) throws DubboProviderException;
    /**
     * Returns a flat List<Menu>, so any tree shape must be carried inside the Menu elements
     * themselves.
     */
    List<Menu> getTreeMenus(String userId) throws DubboProviderException;
}

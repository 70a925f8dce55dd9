/*
 * Declares the operations offered for AppServerLog records. Save returns a String, update and
 * deleteById return booleans, and records are looked up by id, in full, by filter map or by page.
 * Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.AppServerLog;
import java.util.List;
import java.util.Map;

public interface IAppServerLogProvider extends DubboBaseInterface<AppServerLog> {

    String save(AppServerLog entity) throws DubboProviderException;
    boolean update(AppServerLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    AppServerLog findById(String id) throws DubboProviderException;
    List<AppServerLog> findAll() throws DubboProviderException;
    List<AppServerLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page and a filter map and returns a Page. Page is used without a type argument.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

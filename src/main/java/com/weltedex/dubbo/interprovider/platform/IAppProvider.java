/*
 * Declares the operations for App records: String-keyed storage and lookup, two boolean checks
 * that each take a whole App, and three list queries. Each method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.App;
import java.util.List;
import java.util.Map;

public interface IAppProvider extends DubboBaseInterface<App> {

    String save(App entity) throws DubboProviderException;
    boolean update(App entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    App findById(String id) throws DubboProviderException;
    List<App> findAll() throws DubboProviderException;
    List<App> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(App app) throws DubboProviderException;
    /**
     * Like checkName, receives the full App, so any of its fields can be consulted.
     */
    boolean appCodeCheck(App app) throws DubboProviderException;
    List<App> findByUserId(String userId) throws DubboProviderException;
    List<App> findByTenantId(String userId) throws DubboProviderException;
    /**
     * Takes no arguments, like findAll; the signature alone does not show how their results
     * differ.
     */
    List<App> findApps() throws DubboProviderException;
}

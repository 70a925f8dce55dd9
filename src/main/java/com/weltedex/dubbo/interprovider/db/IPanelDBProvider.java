/*
 * Declares the service contract for PanelDB entities: the shared CRUD and paging methods, which
 * all declare DubboProviderException, and findDaysData.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.PanelDB;
import java.util.List;
import java.util.Map;

public interface IPanelDBProvider extends DubboBaseInterface<PanelDB> {

    String save(PanelDB entity) throws DubboProviderException;
    boolean update(PanelDB entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    PanelDB findById(String id) throws DubboProviderException;
    List<PanelDB> findAll() throws DubboProviderException;
    List<PanelDB> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes its criteria as a String-keyed map and, unlike findByMap, declares no checked
     * exception.
     */
    List<PanelDB> findDaysData(Map<String, Object> query);
}

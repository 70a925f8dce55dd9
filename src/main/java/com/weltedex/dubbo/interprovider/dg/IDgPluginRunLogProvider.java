/*
 * Declares the contract for DgPluginRunLog records over DubboBaseInterface typed to
 * DgPluginRunLog, limited to save returning a String, update and deleteById returning booleans,
 * lookup by id, full listing, map-filtered listing and paged results. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgPluginRunLog;
import java.util.List;
import java.util.Map;

public interface IDgPluginRunLogProvider extends DubboBaseInterface<DgPluginRunLog> {

    String save(DgPluginRunLog entity) throws DubboProviderException;
    boolean update(DgPluginRunLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgPluginRunLog findById(String id) throws DubboProviderException;
    List<DgPluginRunLog> findAll() throws DubboProviderException;
    List<DgPluginRunLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

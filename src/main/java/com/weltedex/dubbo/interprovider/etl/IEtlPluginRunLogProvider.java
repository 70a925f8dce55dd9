/*
 * Declares the service contract for EtlPluginRunLog records. It provides only the save, update,
 * delete, lookup, list, filter and page operations bound to that entity type, each of which can
 * throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlPluginRunLog;
import java.util.List;
import java.util.Map;

public interface IEtlPluginRunLogProvider extends DubboBaseInterface<EtlPluginRunLog> {

    String save(EtlPluginRunLog entity) throws DubboProviderException;
    boolean update(EtlPluginRunLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlPluginRunLog findById(String id) throws DubboProviderException;
    List<EtlPluginRunLog> findAll() throws DubboProviderException;
    List<EtlPluginRunLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page plus a filter map and returns a Page, which is the paged counterpart of
     * findByMap.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

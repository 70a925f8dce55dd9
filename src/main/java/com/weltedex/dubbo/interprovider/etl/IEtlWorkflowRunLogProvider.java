/*
 * Declares the service contract for EtlWorkflowRunLog records. It provides only the save, update,
 * delete, lookup, list, filter and page operations bound to that type, each of which can throw
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import java.util.List;
import java.util.Map;

public interface IEtlWorkflowRunLogProvider extends DubboBaseInterface<EtlWorkflowRunLog> {

    String save(EtlWorkflowRunLog entity) throws DubboProviderException;
    boolean update(EtlWorkflowRunLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlWorkflowRunLog findById(String id) throws DubboProviderException;
    List<EtlWorkflowRunLog> findAll() throws DubboProviderException;
    List<EtlWorkflowRunLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page and a filter map and returns a Page, which is the paged counterpart of
     * findByMap.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

/*
 * Declares the service contract for EtlWorkflowTask records. It has the usual save, update,
 * delete, lookup, list, filter and page operations, plus start and stop updates over a String of
 * ids and a name check. Each operation declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlWorkflowTask;
import java.util.List;
import java.util.Map;

public interface IEtlWorkflowTaskProvider extends DubboBaseInterface<EtlWorkflowTask> {

    String save(EtlWorkflowTask entity) throws DubboProviderException;
    boolean update(EtlWorkflowTask entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlWorkflowTask findById(String id) throws DubboProviderException;
    List<EtlWorkflowTask> findAll() throws DubboProviderException;
    List<EtlWorkflowTask> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the ids packed into one String and returns a single boolean, the same shape as
     * updateStop and as the cluster node provider's start and stop.
     */
    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    /**
     * Receives only the name string, with no id or entity.
     */
    boolean checkName(String name) throws DubboProviderException;
}

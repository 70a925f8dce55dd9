/*
 * Declares the service contract for EtlWorkflowErrordataLog records. It binds DubboBaseInterface
 * to that type and declares only the save, update, delete, lookup, list, filter and page
 * operations, each of which can throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlWorkflowErrordataLog;
import java.util.List;
import java.util.Map;

public interface IEtlWorkflowErrordataLogProvider extends DubboBaseInterface<EtlWorkflowErrordataLog> {

    String save(EtlWorkflowErrordataLog entity) throws DubboProviderException;
    boolean update(EtlWorkflowErrordataLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlWorkflowErrordataLog findById(String id) throws DubboProviderException;
    List<EtlWorkflowErrordataLog> findAll() throws DubboProviderException;
    /**
     * Uses the same Map<String, Object> filter that findByPage takes, without paging.
     */
    List<EtlWorkflowErrordataLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

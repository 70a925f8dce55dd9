/*
 * Declares the service contract for EtlWorkflowRunLogDetail records. It provides only the save,
 * update, delete, lookup, list, filter and page operations, each of which can throw
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;
import java.util.List;
import java.util.Map;

public interface IEtlWorkflowRunLogDetailProvider extends DubboBaseInterface<EtlWorkflowRunLogDetail> {

    String save(EtlWorkflowRunLogDetail entity) throws DubboProviderException;
    boolean update(EtlWorkflowRunLogDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    /**
     * Takes the same String id type that deleteById accepts.
     */
    EtlWorkflowRunLogDetail findById(String id) throws DubboProviderException;
    List<EtlWorkflowRunLogDetail> findAll() throws DubboProviderException;
    List<EtlWorkflowRunLogDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

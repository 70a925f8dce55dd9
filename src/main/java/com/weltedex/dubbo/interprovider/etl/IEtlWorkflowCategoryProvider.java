/*
 * Declares the service contract for EtlWorkflowCategory records. It has the usual save, update,
 * delete, lookup, list, filter and page operations, plus a name check, and each operation declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlWorkflowCategory;
import java.util.List;
import java.util.Map;

public interface IEtlWorkflowCategoryProvider extends DubboBaseInterface<EtlWorkflowCategory> {

    String save(EtlWorkflowCategory entity) throws DubboProviderException;
    boolean update(EtlWorkflowCategory entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlWorkflowCategory findById(String id) throws DubboProviderException;
    List<EtlWorkflowCategory> findAll() throws DubboProviderException;
    List<EtlWorkflowCategory> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives only the name string, so no id is available to tell apart the record being edited.
     */
    boolean checkName(String name) throws DubboProviderException;
}

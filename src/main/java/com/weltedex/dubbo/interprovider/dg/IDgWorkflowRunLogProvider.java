/*
 * Declares the contract for DgWorkflowRunLog records over DubboBaseInterface typed to
 * DgWorkflowRunLog, limited to save returning a String, update and deleteById returning booleans,
 * lookup by id, full listing, map-filtered listing and paged results. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgWorkflowRunLog;
import java.util.List;
import java.util.Map;

public interface IDgWorkflowRunLogProvider extends DubboBaseInterface<DgWorkflowRunLog> {

    String save(DgWorkflowRunLog entity) throws DubboProviderException;
    boolean update(DgWorkflowRunLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgWorkflowRunLog findById(String id) throws DubboProviderException;
    List<DgWorkflowRunLog> findAll() throws DubboProviderException;
    List<DgWorkflowRunLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

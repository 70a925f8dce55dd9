/*
 * Declares the service contract for EtlWorkflowManager records. It adds deploy, undeploy and start
 * updates, an entity-based name check, a task list, a plugin node list and a full-column update to
 * the usual save, update, delete, lookup, list, filter and page operations. Each operation
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.etl.EtlWorkflowManager;
import java.util.List;
import java.util.Map;

public interface IEtlWorkflowManagerProvider extends DubboBaseInterface<EtlWorkflowManager> {

    String save(EtlWorkflowManager entity) throws DubboProviderException;
    boolean update(EtlWorkflowManager entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlWorkflowManager findById(String id) throws DubboProviderException;
    List<EtlWorkflowManager> findAll() throws DubboProviderException;
    List<EtlWorkflowManager> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the ids packed into one String and returns a single boolean for the whole call.
     * updateUndeloyWorkFlow has the same shape.
     */
    boolean updateDeployWorkFlow(String ids) throws DubboProviderException;
    boolean updateUndeloyWorkFlow(String ids) throws DubboProviderException;
    boolean checkName(EtlWorkflowManager workflowManager) throws DubboProviderException;
    /**
     * Takes one workflow id, wfId, rather than an ids string, so it targets a single workflow per
     * call.
     */
    boolean updateStartWorkFlow(String wfId) throws DubboProviderException;
    /**
     * Returns CommonType values, not workflow entities.
     */
    List<CommonType> getTaskList() throws DubboProviderException;
    /**
     * Returns one String rather than a List, even though the name describes a list.
     */
    String getWfPluginNodeList() throws DubboProviderException;
    /**
     * Returns a boxed Boolean, unlike the primitive boolean from update. A null result would throw
     * NullPointerException if auto-unboxed.
     */
    Boolean updateAllColumns(EtlWorkflowManager entity) throws DubboProviderException;
}

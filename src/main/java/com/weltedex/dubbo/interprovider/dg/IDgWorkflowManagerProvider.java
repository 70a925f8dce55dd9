/*
 * Declares the contract for DgWorkflowManager records over DubboBaseInterface typed to
 * DgWorkflowManager, with save, update, delete, lookups, map-filtered and paged queries. It adds
 * deploy and undeploy by id strings, a name check, a start call, a task listing as CommonType
 * entries, a plugin node listing and a full-column update. The exception types differ across the
 * added methods.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.dg.DgWorkflowManager;
import java.util.List;
import java.util.Map;

public interface IDgWorkflowManagerProvider extends DubboBaseInterface<DgWorkflowManager> {

    String save(DgWorkflowManager entity) throws DubboProviderException;
    boolean update(DgWorkflowManager entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgWorkflowManager findById(String id) throws DubboProviderException;
    List<DgWorkflowManager> findAll() throws DubboProviderException;
    List<DgWorkflowManager> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the ids packed into one String and returns one boolean for the whole call, as the
     * undeploy method below does.
     */
    boolean updateDeployWorkFlow(String ids) throws DubboProviderException;
    boolean updateUndeloyWorkFlow(String ids) throws DubboProviderException;
    boolean checkName(DgWorkflowManager workflowManager) throws DubboProviderException;
    boolean startWorkFlow(String wfId) throws DubboProviderException;
    List<CommonType> getTaskList() throws DubboProviderException;
    /**
     * Returns a single String rather than a list and declares plain Exception, so callers must
     * handle Exception itself.
     */
    String getWfPluginNodeList() throws Exception;
    /**
     * Returns the boxed Boolean and is the only method here that declares no exception, so a null
     * result is possible at the type level.
     */
    Boolean updateAllColumns(DgWorkflowManager entity);
}

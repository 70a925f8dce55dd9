package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.dg.DgWorkflowManager;
import java.util.List;

public interface IDgWorkflowManagerProvider extends DubboBaseInterface<DgWorkflowManager> {

    boolean updateDeployWorkFlow(String ids) throws DubboProviderException;
    boolean updateUndeloyWorkFlow(String ids) throws DubboProviderException;
    boolean checkName(DgWorkflowManager workflowManager) throws DubboProviderException;
    boolean startWorkFlow(String wfId) throws DubboProviderException;
    List<CommonType> getTaskList() throws DubboProviderException;
    String getWfPluginNodeList() throws Exception;
    Boolean updateAllColumns(DgWorkflowManager entity);
}

package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.etl.EtlWorkflowManager;
import java.util.List;

public interface IEtlWorkflowManagerProvider extends DubboBaseInterface<EtlWorkflowManager> {

    boolean updateDeployWorkFlow(String ids) throws DubboProviderException;
    boolean updateUndeloyWorkFlow(String ids) throws DubboProviderException;
    boolean checkName(EtlWorkflowManager workflowManager) throws DubboProviderException;
    boolean updateStartWorkFlow(String wfId) throws DubboProviderException;
    List<CommonType> getTaskList() throws DubboProviderException;
    String getWfPluginNodeList() throws DubboProviderException;
    Boolean updateAllColumns(EtlWorkflowManager entity) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgWorkflowTask;

public interface IDgWorkflowTaskProvider extends DubboBaseInterface<DgWorkflowTask> {

    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    boolean checkName(String name) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgWorkflowCategory;

public interface IDgWorkflowCategoryProvider extends DubboBaseInterface<DgWorkflowCategory> {

    boolean checkName(String name) throws DubboProviderException;
}

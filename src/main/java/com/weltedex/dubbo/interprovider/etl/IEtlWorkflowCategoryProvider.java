package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlWorkflowCategory;

public interface IEtlWorkflowCategoryProvider extends DubboBaseInterface<EtlWorkflowCategory> {

    boolean checkName(String name) throws DubboProviderException;
}

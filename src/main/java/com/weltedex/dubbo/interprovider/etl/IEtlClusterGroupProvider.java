package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlClusterGroup;

public interface IEtlClusterGroupProvider extends DubboBaseInterface<EtlClusterGroup> {

    boolean checkName(String name) throws DubboProviderException;
}

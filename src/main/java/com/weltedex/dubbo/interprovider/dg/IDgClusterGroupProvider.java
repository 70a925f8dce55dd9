package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgClusterGroup;

public interface IDgClusterGroupProvider extends DubboBaseInterface<DgClusterGroup> {

    boolean checkName(String groupName) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgSystemConfigure;

public interface IDgSystemConfigureProvider extends DubboBaseInterface<DgSystemConfigure> {

    boolean checkName(DgSystemConfigure dgSystemConfigure) throws DubboProviderException;
    String getLicence() throws Exception;
}

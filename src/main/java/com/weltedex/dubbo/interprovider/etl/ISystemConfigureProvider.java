package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.SystemConfigure;

public interface ISystemConfigureProvider extends DubboBaseInterface<SystemConfigure> {

    boolean checkName(SystemConfigure systemConfigure) throws DubboProviderException;
    String getLicence() throws Exception;
}

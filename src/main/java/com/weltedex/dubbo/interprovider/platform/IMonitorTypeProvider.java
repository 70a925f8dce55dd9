package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MonitorType;

public interface IMonitorTypeProvider extends DubboBaseInterface<MonitorType> {

    boolean checkName(MonitorType monitorType) throws DubboProviderException;
}

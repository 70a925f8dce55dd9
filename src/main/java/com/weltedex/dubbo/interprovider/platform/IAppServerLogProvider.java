package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.AppServerLog;

public interface IAppServerLogProvider extends DubboBaseInterface<AppServerLog> {
}

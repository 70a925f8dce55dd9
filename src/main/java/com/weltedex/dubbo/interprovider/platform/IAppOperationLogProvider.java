package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.AppOperationLog;

public interface IAppOperationLogProvider extends DubboBaseInterface<AppOperationLog> {
}

package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsServiceLogs;

public interface IRsServiceLogsProvider extends DubboBaseInterface<RsServiceLogs> {
}

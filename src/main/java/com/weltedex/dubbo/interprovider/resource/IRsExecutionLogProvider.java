package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsExecutionLog;

public interface IRsExecutionLogProvider extends DubboBaseInterface<RsExecutionLog> {

    RsExecutionLog findByBatchId(String id) throws DubboProviderException;
}

/*
 * Dubbo-exposed service for app operation log records that adds no logic of its own. It extends
 * DubboBaseInterfaceImpl and only supplies the injected operation-log mapper through
 * getBaseInterfaceMapper, which the inherited operations work with.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IAppOperationLogProvider;
import com.weltedex.entity.platform.AppOperationLog;
import com.weltedex.platform.mapper.AppOperationLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**系统操作日志实现类*/
public class AppOperationLogProviderImpl  extends DubboBaseInterfaceImpl<AppOperationLog> implements IAppOperationLogProvider {

    @Autowired
    @Qualifier("appOperationLogMapper")
    private AppOperationLogMapper appOperationLogMapper;

    @Override
    public BaseInterfaceMapper<AppOperationLog> getBaseInterfaceMapper() {
        return appOperationLogMapper;
    }
}

/*
 * Exposes application server log records through the generic provider base class and adds no
 * operations of its own, handing its log mapper to the base class through getBaseInterfaceMapper.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IAppServerLogProvider;
import com.weltedex.entity.platform.AppServerLog;
import com.weltedex.platform.mapper.AppServerLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description application service log
 */
public class AppServerLogProviderImpl extends DubboBaseInterfaceImpl<AppServerLog> implements IAppServerLogProvider
{

    /**
     * This field is injected by bean name, so the Spring context must define a bean called
     * appServerLogMapper.
     */
    @Autowired
    @Qualifier("appServerLogMapper")
    private AppServerLogMapper appServerLogMapper;

    @Override
    public BaseInterfaceMapper<AppServerLog> getBaseInterfaceMapper() {
        return appServerLogMapper;
    }
}

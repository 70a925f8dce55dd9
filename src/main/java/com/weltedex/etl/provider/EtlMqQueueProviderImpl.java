/*
 * Hands the injected etlMqQueueMapper to the inherited DubboBaseInterfaceImpl. All provided
 * operations are therefore the base class behaviour for EtlMqQueue records, since nothing else is
 * overridden or added here.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlMqQueueProvider;
import com.weltedex.entity.etl.EtlMqQueue;
import com.weltedex.etl.mapper.EtlMqQueueMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * MQ队列服务实现类
 */
public class EtlMqQueueProviderImpl extends DubboBaseInterfaceImpl<EtlMqQueue> implements IEtlMqQueueProvider {

    @Autowired
    @Qualifier("etlMqQueueMapper")
    private EtlMqQueueMapper etlMqQueueMapper;

    @Override
    public BaseInterfaceMapper<EtlMqQueue> getBaseInterfaceMapper() {
        return etlMqQueueMapper;
    }
}

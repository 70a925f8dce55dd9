package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlMqQueue;

public interface IEtlMqQueueProvider extends DubboBaseInterface<EtlMqQueue> {
}

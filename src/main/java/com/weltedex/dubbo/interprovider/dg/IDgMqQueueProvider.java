package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgMqQueue;

public interface IDgMqQueueProvider extends DubboBaseInterface<DgMqQueue> {
}

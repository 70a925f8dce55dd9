package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlIncrementer;

public interface IEtlIncrementerProvider extends DubboBaseInterface<EtlIncrementer> {
}

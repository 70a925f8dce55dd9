package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgIncrementer;

public interface IDgIncrementerProvider extends DubboBaseInterface<DgIncrementer> {
}

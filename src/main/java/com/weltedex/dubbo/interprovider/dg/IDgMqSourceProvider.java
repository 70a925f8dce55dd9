package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgMqSource;

public interface IDgMqSourceProvider extends DubboBaseInterface<DgMqSource> {

    boolean checkName(String name) throws DubboProviderException;
}

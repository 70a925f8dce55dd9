package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.ResourcePack;

public interface IResourcePackProvider extends DubboBaseInterface<ResourcePack> {

    boolean checkName(ResourcePack resourcePack) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDcSkinship;

public interface IRsDcSkinshipProvider extends DubboBaseInterface<RsDcSkinship> {
}

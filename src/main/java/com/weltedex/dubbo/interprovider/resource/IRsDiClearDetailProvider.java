package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDiClearDetail;

public interface IRsDiClearDetailProvider extends DubboBaseInterface<RsDiClearDetail> {
}

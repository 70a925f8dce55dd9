package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDcShipDetail;

public interface IRsDcShipDetailProvider extends DubboBaseInterface<RsDcShipDetail> {
}

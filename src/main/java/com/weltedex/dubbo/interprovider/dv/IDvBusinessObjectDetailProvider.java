package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvBusinessObjectDetail;

public interface IDvBusinessObjectDetailProvider extends DubboBaseInterface<DvBusinessObjectDetail> {
}

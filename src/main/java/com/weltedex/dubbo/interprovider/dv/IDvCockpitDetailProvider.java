package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvCockpitDetail;

public interface IDvCockpitDetailProvider extends DubboBaseInterface<DvCockpitDetail> {
}

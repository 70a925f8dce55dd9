package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvCockpitTemplate;

public interface IDvCockpitTemplateProvider extends DubboBaseInterface<DvCockpitTemplate> {
}

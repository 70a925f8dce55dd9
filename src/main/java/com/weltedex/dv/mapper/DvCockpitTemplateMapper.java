package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvCockpitTemplate;

/**
 * @ClassName: DvCockpitTemplateMapper
 * @Description: 驾驶舱模板表
 */
public interface DvCockpitTemplateMapper extends BaseInterfaceMapper<DvCockpitTemplate> {

}

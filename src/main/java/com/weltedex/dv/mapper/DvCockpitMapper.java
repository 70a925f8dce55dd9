package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvCockpit;

/**
 * @ClassName: DvCockpitMapper
 * @Description: 驾驶舱表
 */
public interface DvCockpitMapper extends BaseInterfaceMapper<DvCockpit> {

}

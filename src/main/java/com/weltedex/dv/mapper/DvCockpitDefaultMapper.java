package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvCockpitDefault;

/**
 * @ClassName: DvCockpitDefaultMapper
 * @Description: 驾驶舱默认状态数据表
 */
public interface DvCockpitDefaultMapper extends BaseInterfaceMapper<DvCockpitDefault> {

}

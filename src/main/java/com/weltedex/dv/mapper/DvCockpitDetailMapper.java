package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvCockpitDetail;

/**
 * @ClassName: DvCockpitDetailMapper
 * @Description: 驾驶舱关联设计表
 */
public interface DvCockpitDetailMapper extends BaseInterfaceMapper<DvCockpitDetail> {

}

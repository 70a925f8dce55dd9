package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvBusinessObjectDetail;

/**
 * @ClassName: DvBusinessObjectDetailMapper
 * @Description: 工作区详情表
 */
public interface DvBusinessObjectDetailMapper extends BaseInterfaceMapper<DvBusinessObjectDetail> {

}

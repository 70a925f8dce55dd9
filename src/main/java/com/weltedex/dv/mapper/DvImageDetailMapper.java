package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvImageDetail;

/**
 * @ClassName:DvImageDetailMapper
 * @Description: 大屏图片素材表
 */
public interface DvImageDetailMapper extends BaseInterfaceMapper<DvImageDetail> {

}

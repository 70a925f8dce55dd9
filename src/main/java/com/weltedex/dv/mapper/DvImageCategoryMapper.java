package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvImageCategory;

/**
 * @ClassName: DvImageCategoryMapper
 * @Description: 大屏图片分类表
 */
public interface DvImageCategoryMapper extends BaseInterfaceMapper<DvImageCategory> {

}

package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvBusinessCategory;

/**
 * @ClassName: DvBusinessCategoryMapper
 * @Description: 大屏分类目录
 */
public interface DvBusinessCategoryMapper extends BaseInterfaceMapper<DvBusinessCategory> {


}

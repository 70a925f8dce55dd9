package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgItem;

/**
 * 数据项dao
 *
 */
public interface ResDgItemMapper extends RsDgItemMapper {
}

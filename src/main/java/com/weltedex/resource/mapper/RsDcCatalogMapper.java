package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDcCatalog;

/**
 * 数据数据资源访问层接口
 **/
public interface RsDcCatalogMapper extends BaseInterfaceMapper<RsDcCatalog> {
}

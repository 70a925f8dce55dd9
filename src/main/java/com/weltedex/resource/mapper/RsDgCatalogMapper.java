/*
 * Data access for RsDgCatalog: base mapper plus two parameterless list queries, findLeafNode and
 * findAllByFile.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDgCatalog;

import java.util.List;

/**
 * 数据目录dao
 */
public interface RsDgCatalogMapper extends BaseInterfaceMapper<RsDgCatalog> {
    List<RsDgCatalog> findLeafNode();
    List<RsDgCatalog> findAllByFile();
}

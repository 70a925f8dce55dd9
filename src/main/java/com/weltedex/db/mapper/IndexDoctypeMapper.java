package com.weltedex.db.mapper;

import com.weltedex.entity.db.IndexDoctype;

/**
 * 索引和文档的关系
 */
public interface IndexDoctypeMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<IndexDoctype> {

}

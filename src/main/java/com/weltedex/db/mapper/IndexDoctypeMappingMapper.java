/*
 * Database calls for index-to-document-type mapping rows, adding a list lookup and a bulk delete
 * by document type id.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.IndexDoctypeMapping;

import java.util.List;

/**
 * 索引和文档的关系
 */
public interface IndexDoctypeMappingMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<IndexDoctypeMapping> {

    public List<IndexDoctypeMapping> findByDoctypeId(String id) ;

    public void  deleteByDoctype(String id);
}

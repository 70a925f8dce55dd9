/*
 * Database calls for file sources on the framework base mapper, adding a name check that returns a
 * count and a list lookup by source type.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileSource;

import java.util.List;

/**
 * FileSourceMapper
 */
public interface FileSourceMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<FileSource> {
    public Integer checkName(FileSource fileSource);

    public List<FileSource> findBySourceType(String sourceType);
}

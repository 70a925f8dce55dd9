/*
 * Database calls for file system configurations on this package's base mapper. It adds a count of
 * paths per data source, a single-record lookup by name, and a list of configurations for one data
 * source.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.FileSystemConfig;

import java.util.List;

public interface FileSystemConfigMapper extends BaseInterfaceMapper<FileSystemConfig> {

    /**
     * 根据数据源ID查询相关量数据
     *
     * @param dataSourceId
     */
    public int countPathBySource(String dataSourceId);

    /**
     * 根据名称查询配置
     *
     * @param name
     */
    public FileSystemConfig findByName(String name);

    /**
     * 根据数据源ID查询数据
     *
     * @param dataSourceId
     */
    public List<FileSystemConfig> findByDataSourceId(String dataSourceId);
}

/*
 * Declares the service contract for FileSystemConfig entities: the shared CRUD and paging methods,
 * a name check, a connection check, a single-id delete, and lookups by name and by data source id.
 * All methods declare DubboProviderException except checkConn.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileSystemConfig;
import java.util.List;
import java.util.Map;

public interface IFileSystemConfigProvider extends DubboBaseInterface<FileSystemConfig> {

    String save(FileSystemConfig entity) throws DubboProviderException;
    boolean update(FileSystemConfig entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileSystemConfig findById(String id) throws DubboProviderException;
    List<FileSystemConfig> findAll() throws DubboProviderException;
    List<FileSystemConfig> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String id, String name) throws DubboProviderException;
    /**
     * Declares the broad Exception instead of DubboProviderException, so callers must catch
     * Exception around this call.
     */
    boolean checkConn(String id) throws Exception;
    boolean deleteById(String id) throws DubboProviderException;
    /**
     * findByName returns one entity, whereas findByDataSourceId returns a list.
     */
    FileSystemConfig findByName(String name) throws DubboProviderException;
    List<FileSystemConfig> findByDataSourceId(String dataSourceId) throws DubboProviderException;
}

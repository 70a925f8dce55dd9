/*
 * Declares the service contract for FileCatalog entities: the shared save, update, single-id
 * delete, find and paging methods. It adds operations on a catalog entity, a lookup by file source
 * id, a paged file query and two file deletions. All methods but delFileById declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileCatalog;
import java.util.List;
import java.util.Map;

public interface IFileCatalogProvider extends DubboBaseInterface<FileCatalog> {

    String save(FileCatalog entity) throws DubboProviderException;
    boolean update(FileCatalog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    FileCatalog findById(String id) throws DubboProviderException;
    List<FileCatalog> findAll() throws DubboProviderException;
    List<FileCatalog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    String saveBatchPaths(FileCatalog fileCatalog) throws DubboProviderException;
    Boolean createDirs(FileCatalog fileCatalog) throws DubboProviderException;
    List<FileCatalog> findByFileSourceId(String fileSourceId) throws DubboProviderException;
    /**
     * Unlike findByPage, takes the Page last, after an id, a path and a file name string.
     */
    Page findFileByPage(String id, String path, String fileName, Page page) throws DubboProviderException;
    boolean deleteFile(String storageId, String fileIds, String filePath) throws DubboProviderException;
    /**
     * Has no throws clause, unlike deleteFile above, so an implementation must handle or wrap
     * checked exceptions itself.
     */
    boolean delFileById(String storageId, String fileIdorPath);
}

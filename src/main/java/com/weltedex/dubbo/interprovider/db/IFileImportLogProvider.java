/*
 * Declares the service contract for FileImportLog entities with only the common operations. save
 * returns a String; update and multi-id delete return booleans; there is lookup by id, full and
 * map-based listing, and a paged query over a Page and a String-keyed map. Each method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileImportLog;
import java.util.List;
import java.util.Map;

public interface IFileImportLogProvider extends DubboBaseInterface<FileImportLog> {

    String save(FileImportLog entity) throws DubboProviderException;
    boolean update(FileImportLog entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileImportLog findById(String id) throws DubboProviderException;
    List<FileImportLog> findAll() throws DubboProviderException;
    List<FileImportLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

/*
 * Declares the service contract for FileExportLog entities with only the common set of operations.
 * save returns a String; update and multi-id delete return booleans; there is lookup by id, full
 * and map-based listing, and a paged query taking a Page and a String-keyed map. Each method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileExportLog;
import java.util.List;
import java.util.Map;

public interface IFileExportLogProvider extends DubboBaseInterface<FileExportLog> {

    String save(FileExportLog entity) throws DubboProviderException;
    boolean update(FileExportLog entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileExportLog findById(String id) throws DubboProviderException;
    List<FileExportLog> findAll() throws DubboProviderException;
    List<FileExportLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

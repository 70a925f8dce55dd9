/*
 * Declares the service contract for FileExport entities: the shared CRUD and paging methods, a
 * name check taking an id and a name, and an export operation. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileExport;
import java.util.List;
import java.util.Map;

public interface IFileExportProvider extends DubboBaseInterface<FileExport> {

    String save(FileExport entity) throws DubboProviderException;
    boolean update(FileExport entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileExport findById(String id) throws DubboProviderException;
    List<FileExport> findAll() throws DubboProviderException;
    List<FileExport> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String id, String name) throws DubboProviderException;
    /**
     * Takes a type string and an int threadNum and returns a boolean; importData in the import
     * provider has the same parameters but returns void.
     */
    boolean exportData(String id, String type, int threadNum) throws DubboProviderException;
}

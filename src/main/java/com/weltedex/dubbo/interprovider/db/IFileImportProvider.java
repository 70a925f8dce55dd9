/*
 * Declares the service contract for FileImport entities: the shared CRUD and paging methods, a
 * name check, an import operation and a path check. All ten methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileImport;
import java.util.List;
import java.util.Map;

public interface IFileImportProvider extends DubboBaseInterface<FileImport> {

    String save(FileImport entity) throws DubboProviderException;
    boolean update(FileImport entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileImport findById(String id) throws DubboProviderException;
    List<FileImport> findAll() throws DubboProviderException;
    List<FileImport> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String id, String name) throws DubboProviderException;
    /**
     * Returns void, so an implementation can signal failure to the caller only by throwing;
     * exportData in the export provider returns a boolean for the same parameter list.
     */
    void importData(String id, String type, int threadNum) throws DubboProviderException;
    boolean checkdirLast(String path) throws DubboProviderException;
}

/*
 * Declares the service contract for FileBackup entities: the shared save, update, multi-id delete,
 * find and paging methods, plus a lookup by id that returns a list and a name check. Every method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileBackup;
import java.util.List;
import java.util.Map;

public interface IFileBackupProvider extends DubboBaseInterface<FileBackup> {

    String save(FileBackup entity) throws DubboProviderException;
    boolean update(FileBackup entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileBackup findById(String id) throws DubboProviderException;
    List<FileBackup> findAll() throws DubboProviderException;
    List<FileBackup> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    List<FileBackup> findNoneBindTask(String id) throws DubboProviderException;
    /**
     * Takes the id before the name, the same (id, name) order used by checkName in the export,
     * import, file system and server providers.
     */
    boolean checkName(String id, String name) throws DubboProviderException;
}

/*
 * Declares the service contract for FileBackupLog entities. Deletion is offered only through an
 * ids string, with no single-id delete, plus a no-argument deleteAll. All eight methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileBackupLog;
import java.util.List;
import java.util.Map;

public interface IFileBackupLogProvider extends DubboBaseInterface<FileBackupLog> {

    String save(FileBackupLog entity) throws DubboProviderException;
    boolean update(FileBackupLog entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileBackupLog findById(String id) throws DubboProviderException;
    List<FileBackupLog> findAll() throws DubboProviderException;
    List<FileBackupLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes no argument, so no criteria can be passed, and the boolean result is the only report
     * back to the caller.
     */
    boolean deleteAll() throws DubboProviderException;
}

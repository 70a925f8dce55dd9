/*
 * Declares the service contract for FileBackupTask entities: the shared CRUD and paging methods,
 * plus start and stop operations in single-id and multi-id forms. All eleven methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.FileBackupTask;
import java.util.List;
import java.util.Map;

public interface IFileBackupTaskProvider extends DubboBaseInterface<FileBackupTask> {

    String save(FileBackupTask entity) throws DubboProviderException;
    boolean update(FileBackupTask entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    FileBackupTask findById(String id) throws DubboProviderException;
    List<FileBackupTask> findAll() throws DubboProviderException;
    List<FileBackupTask> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The single-id start and stop methods return a String, while startTasks and stopTasks take
     * one ids string and return only a boolean. A String result per task is therefore available
     * only from the single-id forms.
     */
    String startTask(String id) throws DubboProviderException;
    String stopTask(String id) throws DubboProviderException;
    boolean startTasks(String ids) throws DubboProviderException;
    boolean stopTasks(String ids) throws DubboProviderException;
}

/*
 * Declares the provider operations on DataBackupTask: CRUD and paging, name and usage checks, and
 * starting or stopping tasks one at a time or in batches.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataBackupTask;
import java.util.List;
import java.util.Map;

public interface IDataBackupTaskProvider extends DubboBaseInterface<DataBackupTask> {

    String save(DataBackupTask entity) throws DubboProviderException;
    boolean update(DataBackupTask entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataBackupTask findById(String id) throws DubboProviderException;
    List<DataBackupTask> findAll() throws DubboProviderException;
    List<DataBackupTask> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DataBackupTask backupTask) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Starting or stopping a single task returns a String, while the batch forms below return only
     * a boolean, so per-task detail is lost in a batch.
     */
    String startTask(String id) throws DubboProviderException;
    String stopTask(String id) throws DubboProviderException;
    /**
     * Receives several ids in one String and answers with a String rather than a boolean, unlike
     * checkIsUse, which checks a single id.
     */
    String checkUsage(String ids) throws DubboProviderException;
    /**
     * One boolean covers the whole batch, so a caller cannot tell from it which ids failed.
     */
    boolean startTasks(String ids) throws DubboProviderException;
    boolean stopTasks(String ids) throws DubboProviderException;
}

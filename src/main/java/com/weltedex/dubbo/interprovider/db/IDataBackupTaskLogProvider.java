/*
 * Declares the provider operations on DataBackupTaskLog entries: the standard save, update, batch
 * delete, finders and paging, plus removal of every log at once.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DataBackupTaskLog;
import java.util.List;
import java.util.Map;

public interface IDataBackupTaskLogProvider extends DubboBaseInterface<DataBackupTaskLog> {

    String save(DataBackupTaskLog entity) throws DubboProviderException;
    boolean update(DataBackupTaskLog entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DataBackupTaskLog findById(String id) throws DubboProviderException;
    List<DataBackupTaskLog> findAll() throws DubboProviderException;
    List<DataBackupTaskLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes no filter, so a single call affects the whole log set and reports the outcome as one
     * boolean.
     */
    boolean deleteAll() throws DubboProviderException;
}

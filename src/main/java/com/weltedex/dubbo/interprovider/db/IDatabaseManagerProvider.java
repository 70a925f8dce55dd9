/*
 * Declares the provider operations on DatabaseManager records: CRUD and paging, plus checks for
 * name, usage and data source availability, and lookups by metadata id, by code and of table
 * names. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseManager;
import java.util.List;
import java.util.Map;

public interface IDatabaseManagerProvider extends DubboBaseInterface<DatabaseManager> {

    String save(DatabaseManager entity) throws DubboProviderException;
    boolean update(DatabaseManager entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseManager findById(String id) throws DubboProviderException;
    List<DatabaseManager> findAll() throws DubboProviderException;
    List<DatabaseManager> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Reports with a boolean whether the data source for a storage id is available.
     */
    boolean checkDataSourceAvailable(String storageId) throws DubboProviderException;
    boolean checkName(DatabaseManager storageManager) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Returns a single DatabaseManager for a metadata id, whereas findByCode returns a list.
     */
    DatabaseManager findByMetadataId(String metadataId) throws DubboProviderException;
    /**
     * Returns the table names of the database with the given id as plain Strings.
     */
    List<String> getTables(String id) throws DubboProviderException;
    /**
     * Returns a list, so one code can match several records or none.
     */
    List<DatabaseManager> findByCode(String code) throws DubboProviderException;
}

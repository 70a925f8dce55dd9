/*
 * Declares the provider operations on DatabaseMetaData: CRUD and paging, name and usage checks,
 * lookups by storage id, code and metadata type, table counts, a field refresh, column listing and
 * a type tree. Most methods declare DubboProviderException; the two counts declare none.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataType;
import com.weltedex.workflow.db.DataColumn;
import java.util.List;
import java.util.Map;

public interface IDatabaseMetaDataProvider extends DubboBaseInterface<DatabaseMetaData> {

    String save(DatabaseMetaData entity) throws DubboProviderException;
    boolean update(DatabaseMetaData entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseMetaData findById(String id) throws DubboProviderException;
    List<DatabaseMetaData> findAll() throws DubboProviderException;
    List<DatabaseMetaData> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DatabaseMetaData metaData) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Three finders take a storage id; the second, by its signature, returns metadata with version
     * data, and the third returns metadata only.
     */
    List<DatabaseMetaData> findByStorageId(String storageManagerId) throws DubboProviderException;
    List<DatabaseMetaData> findMetaDataAndVersionByStorageId(String storageManagerId) throws DubboProviderException;
    List<DatabaseMetaData> findMetaDataByStorageId(String storageManagerId) throws DubboProviderException;
    /**
     * Returns the DatabaseMetaDataType rows for one metadata id, a different entity from the
     * metadata itself.
     */
    List<DatabaseMetaDataType> findMetaDataTypeByMetadataId(String id) throws DubboProviderException;
    /**
     * Declares no checked exception, so a failed count can surface only as an unchecked exception;
     * the same holds for countByDb.
     */
    int countTables();
    int countByDb(String dbId);
    /**
     * Returns a String result for one metadata id instead of a boolean.
     */
    String updateTableField(String id) throws DubboProviderException;
    /**
     * Needs both a tableId and a sourceId, and returns the columns as DataColumn objects from the
     * workflow db package.
     */
    List<DataColumn> getColumnsByTableId(String tableId, String sourceId) throws DubboProviderException;
    /**
     * Builds the tree from a code and returns it as a list of String-to-String maps, so any
     * nesting must be encoded in the map entries.
     */
    List<Map<String, String>> metadataTypeTree(String code) throws DubboProviderException;
    List<DatabaseMetaData> findByCode(String code) throws DubboProviderException;
}

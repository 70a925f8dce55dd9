/*
 * Declares the service contract for DatabaseMetaDataVersion entities. Besides the usual save,
 * update, delete, find and paging methods, it has operations that take a version together with a
 * list of DatabaseMetaDataRdbmsInfo rows, and lookups by metadata id. Most methods declare
 * DubboProviderException, but the final two declare DaoException instead, so callers must handle a
 * different checked type depending on the method.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import java.util.List;
import java.util.Map;

public interface IDatabaseMetaDataVersionProvider extends DubboBaseInterface<DatabaseMetaDataVersion> {

    String save(DatabaseMetaDataVersion entity) throws DubboProviderException;
    boolean update(DatabaseMetaDataVersion entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseMetaDataVersion findById(String id) throws DubboProviderException;
    List<DatabaseMetaDataVersion> findAll() throws DubboProviderException;
    List<DatabaseMetaDataVersion> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The version and its DatabaseMetaDataRdbmsInfo list arrive together in one call;
     * updateVersionFields below has the same shape.
     */
    boolean saveVersionFields(DatabaseMetaDataVersion metaDataVersion, List<DatabaseMetaDataRdbmsInfo> fieldList) throws DubboProviderException;
    boolean updateVersionFields(DatabaseMetaDataVersion metaDataVersion , List<DatabaseMetaDataRdbmsInfo> fieldList) throws DubboProviderException;
    /**
     * Returns an int rather than the boolean used by checkIsUse in the type provider, so callers
     * get a number rather than a flag.
     */
    int checkIsUse(String metaDataVersionId) throws DubboProviderException;
    /**
     * Takes ids as a String array, whereas deleteByIds takes them as a single String.
     */
    List<DatabaseMetaDataVersion> findByIds(String[] ids) throws DubboProviderException;
    boolean saveAndImport(String metadataId) throws DubboProviderException;
    /**
     * Returns a String-keyed map and accepts databaseRMbsInfo as a raw List, so the signature
     * types neither the result values nor the list elements.
     */
    Map<String, Object> saveRdbmsTableStructureToEs(String srcMetadataId, DatabaseMetaData databaseMetaData, List databaseRMbsInfo) throws DubboProviderException;
    void updateMetaRdbms(String vid, List<DatabaseMetaDataRdbmsInfo> newFieldList) throws DubboProviderException;
    List getProperty(String storageManagerId,String tableName) throws DubboProviderException;
    /**
     * Declares DaoException rather than DubboProviderException, as does findByMetaDataId below.
     */
    List<DatabaseMetaDataVersion> findMetaDataVersionTypeByMetaDataId(String metadataId) throws DaoException;
    List<DatabaseMetaDataVersion> findByMetaDataId(String metaDataId) throws DaoException;
}

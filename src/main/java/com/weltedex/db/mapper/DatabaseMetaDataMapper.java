/*
 * Database calls for metadata records on the framework base mapper. Lookups are keyed by storage
 * id, metadata version id, storage plus table name, or code, and a string map can resolve a
 * metadata id; counts are available overall or per database.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DatabaseMetaData;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DatabaseMetaDataMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseMetaData> {


    public int checkIsUse(String id) throws DaoException;

    public List<DatabaseMetaData> findByStorageId(String storageId);

    public List<DatabaseMetaData> findMetaDataAndVersionByStorageId(String storageId);

    public List<DatabaseMetaData> findMetaDataByStorageId(String storageId);

    /**
     * Takes a metadata version id.
     */
    public DatabaseMetaData findMetaDataByMetaDataVersionId(String metaDataVersionId);

    public List<DatabaseMetaData> findByStorageIdAndTableName(@Param("storageManagerId") String storageManagerId, @Param("tableName") String tableName);

    /**
     * Returns a single id string, not a record; the map's keys must match what the SQL mapping
     * reads.
     */
    public String getMetadataId(Map<String,String> map);

    public int count();

    public int countByDb(String db);

    public List<DatabaseMetaData> findByCode(String code);



}

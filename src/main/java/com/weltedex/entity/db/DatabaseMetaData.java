/*
 * Entity for a metadata item stored as a table: its name and table name, the storage manager and
 * metadata type ids, a database type, a status, and two Integer options. The simple name matches
 * java.sql.DatabaseMetaData, which RelDataBaseUtils imports, so code that uses both must qualify
 * one of them.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseMetaData extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String tableName;
    private String storageManagerId;
    private String metaDataTypeId;
    /**
     * A String code kept separate from storageManagerId; it is not derived from the storage
     * manager here.
     */
    private String dbType;
    private String status;
    /**
     * Integer options that may be null; their values are not range-checked.
     */
    private Integer appendonly;
    private Integer compress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getStorageManagerId() {
        return storageManagerId;
    }

    public void setStorageManagerId(String storageManagerId) {
        this.storageManagerId = storageManagerId;
    }

    public String getMetaDataTypeId() {
        return metaDataTypeId;
    }

    public void setMetaDataTypeId(String metaDataTypeId) {
        this.metaDataTypeId = metaDataTypeId;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getAppendonly() {
        return appendonly;
    }

    public void setAppendonly(Integer appendonly) {
        this.appendonly = appendonly;
    }

    public Integer getCompress() {
        return compress;
    }

    public void setCompress(Integer compress) {
        this.compress = compress;
    }
}

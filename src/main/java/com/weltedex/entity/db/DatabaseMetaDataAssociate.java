/*
 * Entity linking a metadata item to a storage database id and the table name used there, all as
 * Strings.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseMetaDataAssociate extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String metaDataId;
    private String storageDbId;
    /**
     * Stored per link, so the same metadata item can map to a different table name on each storage
     * database.
     */
    private String tableName;

    public String getMetaDataId() {
        return metaDataId;
    }

    public void setMetaDataId(String metaDataId) {
        this.metaDataId = metaDataId;
    }

    public String getStorageDbId() {
        return storageDbId;
    }

    public void setStorageDbId(String storageDbId) {
        this.storageDbId = storageDbId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}

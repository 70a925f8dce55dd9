/*
 * Entity tying a database user to a storage manager and a metadata item, with a status. Every link
 * is a String id, so related records are not loaded here, and the setters store values unchecked.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class AuthorizeData extends TrackableEntity {

    /**
     * Kept at 1 so that earlier serialized instances still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private String status;
    private String storageManager;
    private String databaseUserId;
    private String metadataId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStorageManager() {
        return storageManager;
    }

    public void setStorageManager(String storageManager) {
        this.storageManager = storageManager;
    }

    public String getDatabaseUserId() {
        return databaseUserId;
    }

    public void setDatabaseUserId(String databaseUserId) {
        this.databaseUserId = databaseUserId;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }
}

/*
 * Describes a file backup with a name, a path, ids for a source and a storage, and an isUse flag.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class FileBackup extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String path;
    /**
     * sourceId and storageId are only ids; nothing here loads or checks the records they name.
     */
    private String sourceId;
    private String storageId;
    /**
     * A flag kept as a string, so its values are whatever callers store; compare it with equals,
     * not ==.
     */
    private String isUse;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }
}

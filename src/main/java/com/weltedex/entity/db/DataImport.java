/*
 * Entity for a named data import from a file: its path and file type, the target metadata item and
 * storage manager, and a status. Unlike the export and backup entities, it has no creation date
 * field of its own.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DataImport extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String filePath;
    /**
     * Any String is accepted; no format or file kind is checked.
     */
    private String fileType;
    private String metadataId;
    private String storageManager;
    /**
     * A String status, with no transitions enforced here.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getStorageManager() {
        return storageManager;
    }

    public void setStorageManager(String storageManager) {
        this.storageManager = storageManager;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Entity for a named data export of one metadata item at a given metadata version, with its
 * storage manager and creation date. Ids are Strings stored as given.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DataExport extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String metadataId;
    /**
     * Held alongside metadataId, so the export points at a specific version and not only at the
     * item. The field is named metaVersionId here but metadataVersionId in DataExportMetadata.
     */
    private String metaVersionId;
    private String storageManager;
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getMetaVersionId() {
        return metaVersionId;
    }

    public void setMetaVersionId(String metaVersionId) {
        this.metaVersionId = metaVersionId;
    }

    public String getStorageManager() {
        return storageManager;
    }

    public void setStorageManager(String storageManager) {
        this.storageManager = storageManager;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

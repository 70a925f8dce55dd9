/*
 * Links a metadata id to a metadata type id, both kept as plain strings; the setters accept any
 * value, including null, and nothing here stops the same pair from being stored twice.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseMetaDataTypeAssociate extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String metadataId;
    private String metadataTypeId;

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getMetadataTypeId() {
        return metadataTypeId;
    }

    public void setMetadataTypeId(String metadataTypeId) {
        this.metadataTypeId = metadataTypeId;
    }
}

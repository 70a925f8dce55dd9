/*
 * Entity joining a data export to a metadata item and version, each by String id; one export can
 * list several items across separate rows.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DataExportMetadata extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Matches the id of a DataExport; nothing here checks that the referenced export exists.
     */
    private String dataExportId;
    private String metadataId;
    private String metadataVersionId;

    public String getDataExportId() {
        return dataExportId;
    }

    public void setDataExportId(String dataExportId) {
        this.dataExportId = dataExportId;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getMetadataVersionId() {
        return metadataVersionId;
    }

    public void setMetadataVersionId(String metadataVersionId) {
        this.metadataVersionId = metadataVersionId;
    }
}

/*
 * Records a named version string against a metadata id; all three values are free-form strings set
 * independently of each other.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseMetaDataVersion extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String metadataId;
    private String name;
    /**
     * Version is text, so comparing two versions with String.compareTo gives text order, e.g. "10"
     * sorts before "9".
     */
    private String version;

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

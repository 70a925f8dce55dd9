/*
 * Bean for one column pairing within a relation: relationId refers to the owning relation by id,
 * and masterColumnName and relationColumnName name the matching columns on each side.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDcRelationDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a plain id string, not an object reference, so reaching the relation itself needs a
     * separate lookup.
     */
    private String relationId;
    private String masterColumnName;
    private String relationColumnName;

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getMasterColumnName() {
        return masterColumnName;
    }

    public void setMasterColumnName(String masterColumnName) {
        this.masterColumnName = masterColumnName;
    }

    public String getRelationColumnName() {
        return relationColumnName;
    }

    public void setRelationColumnName(String relationColumnName) {
        this.relationColumnName = relationColumnName;
    }
}

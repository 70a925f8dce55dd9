/*
 * Bean linking two data items by id on top of TrackableEntity: masterItemId is one side and
 * relationItemId the other, kept as set, so swapping the two ids gives a different relation.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDcRelation extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String masterItemId;
    private String relationItemId;

    public String getMasterItemId() {
        return masterItemId;
    }

    public void setMasterItemId(String masterItemId) {
        this.masterItemId = masterItemId;
    }

    public String getRelationItemId() {
        return relationItemId;
    }

    public void setRelationItemId(String relationItemId) {
        this.relationItemId = relationItemId;
    }
}

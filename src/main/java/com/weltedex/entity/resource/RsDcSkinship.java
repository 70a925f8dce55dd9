/*
 * Bean adding only a masterItemId string to TrackableEntity, read and written through a plain
 * getter and setter.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDcSkinship extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String masterItemId;

    public String getMasterItemId() {
        return masterItemId;
    }

    public void setMasterItemId(String masterItemId) {
        this.masterItemId = masterItemId;
    }
}

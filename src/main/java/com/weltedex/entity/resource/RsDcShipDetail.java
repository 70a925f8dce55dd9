/*
 * Bean adding only a kinshipId string to TrackableEntity; its accessors store and return it
 * unchanged.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsDcShipDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String kinshipId;

    public String getKinshipId() {
        return kinshipId;
    }

    public void setKinshipId(String kinshipId) {
        this.kinshipId = kinshipId;
    }
}

/*
 * Links a cockpitId to a businessId on top of TrackableEntity, one pair per instance. Several
 * business objects under one cockpit therefore take several instances, and neither id is checked.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvCockpitDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String cockpitId;
    private String businessId;

    public String getCockpitId() {
        return cockpitId;
    }

    public void setCockpitId(String cockpitId) {
        this.cockpitId = cockpitId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}

/*
 * Pairs an orgId with a cockpitId on top of TrackableEntity.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvCockpitDefault extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String orgId;
    /**
     * This class does not enforce one cockpitId per orgId; several instances may carry the same
     * orgId.
     */
    private String cockpitId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCockpitId() {
        return cockpitId;
    }

    public void setCockpitId(String cockpitId) {
        this.cockpitId = cockpitId;
    }
}

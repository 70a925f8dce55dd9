/*
 * Holds a name and an orgId as Strings on top of TrackableEntity, with accessors that only store
 * and return them.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvCockpit extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String orgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}

/*
 * Holds only mqName on top of TrackableEntity; it is null on a new instance and is set without
 * checks.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DgMqSource extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String mqName;

    public String getMqName() {
        return mqName;
    }

    public void setMqName(String mqName) {
        this.mqName = mqName;
    }
}

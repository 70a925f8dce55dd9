/*
 * Holds a single creation date on top of TrackableEntity; the field stays null until setCreateDate
 * is called.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class PanelAggregation extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private Date createDate;

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

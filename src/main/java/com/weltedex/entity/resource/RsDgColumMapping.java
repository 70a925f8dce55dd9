/*
 * Bean holding an itemId string and a creation date on top of TrackableEntity; instances are
 * carried in the columnMappings list of RsDgItem.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsDgColumMapping extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String itemId;
    /**
     * The getter returns this stored Date object itself, not a copy.
     */
    private Date createDate;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

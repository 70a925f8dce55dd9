/*
 * Bean for a file directory entry tied to a data item, on top of TrackableEntity: an itemId, a
 * tempAlias, a path string and a creation date.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsDgFileDir extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String tempAlias;
    /**
     * The path is a plain String; nothing here normalises it or checks that it exists.
     */
    private String path;
    private Date createDate;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTempAlias() {
        return tempAlias;
    }

    public void setTempAlias(String tempAlias) {
        this.tempAlias = tempAlias;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

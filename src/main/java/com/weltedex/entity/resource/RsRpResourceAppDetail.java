/*
 * Pairs a resource id with a column id as one column entry, of which RsRpResourceApp keeps a list;
 * neither field is checked when set.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsRpResourceAppDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String resId;
    private String columnId;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}

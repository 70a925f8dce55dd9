/*
 * Holds one metadata type as a name plus a parentId string; the class only stores the values it is
 * given and checks nothing.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseMetaDataType extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Stored as a plain string id; nothing here checks that it names an existing record, and null
     * is accepted.
     */
    private String parentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}

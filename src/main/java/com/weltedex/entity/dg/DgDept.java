/*
 * Adds only a name to TrackableEntity; setName stores any String, null included, and getName
 * returns it unchanged.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DgDept extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

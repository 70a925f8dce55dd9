/*
 * Carries only a group name beyond what TrackableEntity supplies; getGroupName returns null until
 * setGroupName has been called.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DgClusterGroup extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

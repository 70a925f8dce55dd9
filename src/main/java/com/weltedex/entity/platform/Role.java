/*
 * Bean for a role's name and code plus two flags, on top of TrackableEntity; the accessors only
 * read and write the fields, with no checks.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class Role extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    /**
     * Primitive booleans default to false, so a new Role reports no users and no permissions until
     * the setters run; the is-prefixed getters give the bean properties hasUser and hasPermission.
     */
    private boolean hasUser;
    private boolean hasPermission;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isHasUser() {
        return hasUser;
    }

    public void setHasUser(boolean hasUser) {
        this.hasUser = hasUser;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}

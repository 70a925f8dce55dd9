/*
 * Mutable bean linking a menuId to a roleId as two plain strings. Setters accept null or repeated
 * pairs, since nothing here checks them.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class MenuRole extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String menuId;
    private String roleId;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

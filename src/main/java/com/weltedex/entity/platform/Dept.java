/*
 * Mutable bean for a department with a name, a code, a parentId and a tenantId, all plain strings.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class Dept extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    /**
     * Stored as given; this class checks neither self-reference nor cycles, and nothing here makes
     * code unique.
     */
    private String parentId;
    private String tenantId;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

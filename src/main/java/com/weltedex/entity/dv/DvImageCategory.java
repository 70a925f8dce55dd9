/*
 * Holds a code and a name on top of TrackableEntity. Both are Strings stored and returned
 * unchanged, and nothing here checks that code is unique.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DvImageCategory extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

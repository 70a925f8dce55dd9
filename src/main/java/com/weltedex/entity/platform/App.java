/*
 * Holds a name and a code String on top of TrackableEntity; these accessors neither validate nor
 * trim them, nor check them for uniqueness.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class App extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;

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
}

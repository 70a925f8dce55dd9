/*
 * Bean holding a name, a path and a type string on top of TrackableEntity; each getter returns its
 * field and each setter stores its argument unchanged, so null or empty values pass through
 * unchecked.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class ResourcePack extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String path;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

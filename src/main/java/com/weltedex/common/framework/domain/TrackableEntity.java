package com.weltedex.common.framework.domain;

import java.io.Serializable;

/**
 * Base of every persisted entity: it carries the string id and crosses Dubbo.
 */
public abstract class TrackableEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package com.weltedex.entity.contants;

import java.io.Serializable;

/**
 * A code and its display name, e.g. a data source type or a job type.
 */
public class CommonType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String id;

    public CommonType(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.weltedex.entity.resource;

import java.io.Serializable;

/**
 * A data source offered to a data item: a database manager or a file source (id and display name).
 */
public class ItemDataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

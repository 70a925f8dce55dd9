package com.weltedex.entity.resource;

import java.io.Serializable;

/**
 * A table (database source) or a directory (file source) that a data item can point at.
 */
public class ItemTableNameOrDir implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String tableName;
    private String dir;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}

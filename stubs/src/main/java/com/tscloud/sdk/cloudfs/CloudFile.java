/*
 * Stands in for com.tscloud.sdk.cloudfs.CloudFile of the TSCloud cloud file system SDK, which no
 * registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs;

import java.io.Serializable;
import java.util.Date;

/**
 * A file or folder of the cloud file system. The id is the path from the root ("/a/b.txt");
 * parent is the parent folder's id, blank for entries of the root.
 */
public class CloudFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String path;

    private String parent;

    /** True for a regular file, false for a folder. */
    private boolean file;

    private Date date;

    private Long length;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean getFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }
}

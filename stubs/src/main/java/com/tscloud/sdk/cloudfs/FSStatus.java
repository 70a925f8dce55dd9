/*
 * Stands in for com.tscloud.sdk.cloudfs.FSStatus of the TSCloud cloud file system SDK, which no
 * registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs;

import java.io.Serializable;

/**
 * Space of a cloud file system in bytes: the capacity of the disk holding it and the bytes its
 * files use.
 */
public class FSStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private long capacity;

    private long used;

    public FSStatus(long capacity, long used) {
        this.capacity = capacity;
        this.used = used;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getUsed() {
        return used;
    }
}

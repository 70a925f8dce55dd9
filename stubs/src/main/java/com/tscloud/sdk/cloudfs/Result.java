/*
 * Stands in for com.tscloud.sdk.cloudfs.Result of the TSCloud cloud file system SDK, which no
 * registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs;

import java.io.Serializable;
import java.util.Date;

/**
 * The outcome of a file import, export or backup run: files handled, files that failed, where
 * they went and when the run started and ended.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long total;

    private Long error;

    private String targetPath;

    private Date start;

    private Date end;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Long getError() {
        return error;
    }

    public void setError(Long error) {
        this.error = error;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}

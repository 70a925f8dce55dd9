/*
 * One catalog entry: a path tied to a file source id, an isDir flag and a creation date, each
 * stored through a setter without checks.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgFileCatalog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String fileSourceId;
    private String path;
    /**
     * The flag is held as a String rather than a boolean, so any text is accepted, and readers
     * must agree on the values used.
     */
    private String isDir;
    private Date createDate;

    public String getFileSourceId() {
        return fileSourceId;
    }

    public void setFileSourceId(String fileSourceId) {
        this.fileSourceId = fileSourceId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIsDir() {
        return isDir;
    }

    public void setIsDir(String isDir) {
        this.isDir = isDir;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

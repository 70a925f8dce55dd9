/*
 * Names a directory (dir) within the file system configuration given by fileSystemConfigId.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class FileSystemStorage extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String dir;
    /**
     * Only the id is stored; the configuration itself is neither held nor checked here, so the id
     * may name a record that does not exist.
     */
    private String fileSystemConfigId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFileSystemConfigId() {
        return fileSystemConfigId;
    }

    public void setFileSystemConfigId(String fileSystemConfigId) {
        this.fileSystemConfigId = fileSystemConfigId;
    }
}

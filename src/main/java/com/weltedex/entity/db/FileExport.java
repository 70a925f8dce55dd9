/*
 * Describes an export job that links a data source (dataSourceId) to a storage (storageId), with a
 * target path and a status.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class FileExport extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Both ids are plain strings; the records they refer to are not loaded or checked here.
     */
    private String dataSourceId;
    private String storageId;
    private String path;
    /**
     * status is free text; this class defines no allowed values, so callers compare it with
     * equals.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

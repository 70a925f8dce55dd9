/*
 * Entity for a named backup rule: a backup path, the metadata it covers, the storage manager,
 * whether it is in use, and creation and update dates. All values are stored as given, and the
 * class never sets updateDate on its own.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DataBackupRule extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String backupPath;
    /**
     * A single String for the covered metadata; the class imposes no format on it.
     */
    private String metaDatas;
    private String storageManager;
    /**
     * A String flag rather than a boolean; the accepted values are not checked here.
     */
    private String isUse;
    private Date createDate;
    private Date updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public String getMetaDatas() {
        return metaDatas;
    }

    public void setMetaDatas(String metaDatas) {
        this.metaDatas = metaDatas;
    }

    public String getStorageManager() {
        return storageManager;
    }

    public void setStorageManager(String storageManager) {
        this.storageManager = storageManager;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}

/*
 * Entity logging one run of a backup task: names for the run and the task, the backup and task
 * ids, a status, a target path, and creation and update dates. The record holds both taskName and
 * backupTaskId, so it carries the task's name itself rather than only a reference.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DataBackupTaskLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String taskName;
    private String backupId;
    private String backupTaskId;
    private String status;
    private String targetPath;
    private Date createDate;
    /**
     * This class sets neither date, and setStatus leaves updateDate unchanged. Whoever changes the
     * status must also set updateDate if it is meant to track that change. Both getters return the
     * stored mutable Date.
     */
    private Date updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getBackupTaskId() {
        return backupTaskId;
    }

    public void setBackupTaskId(String backupTaskId) {
        this.backupTaskId = backupTaskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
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

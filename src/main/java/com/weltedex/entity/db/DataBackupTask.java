/*
 * Entity for a scheduled backup job: a name, a backup id, a cron expression, a status and a
 * creation date, each stored as given.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DataBackupTask extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String backupId;
    /**
     * Kept as a raw String; the setter neither parses nor validates it, so a malformed expression
     * is accepted and stored.
     */
    private String cron;
    private String status;
    /**
     * The getter returns the stored Date instance itself.
     */
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

/*
 * Holds a cron String for a taskId, together with effective and invalid dates, a states String and
 * create and update dates. All of them are plain properties, with no scheduling logic.
 */
package com.weltedex.entity.jobs;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class JobSchedule extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String taskId;
    /**
     * The cron text is never parsed here, so a malformed expression is accepted and stored.
     */
    private String cron;
    private Date effectiveDate;
    /**
     * effectiveDate and invalidDate are never compared, so an invalidDate earlier than
     * effectiveDate, or either one null, is kept as given.
     */
    private Date invalidDate;
    private String states;
    private Date createDate;
    private Date updateDate;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(Date invalidDate) {
        this.invalidDate = invalidDate;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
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

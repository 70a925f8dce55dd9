/*
 * Holds one record with a scheduleId, start and end dates, and useTime and taskResult text, all
 * set and read through plain accessors.
 */
package com.weltedex.entity.jobs;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class JobLogs extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String scheduleId;
    private Date startDate;
    private Date endDate;
    /**
     * A String that is never computed from startDate and endDate, so it matches those dates only
     * if the caller writes it that way.
     */
    private String useTime;
    private String taskResult;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }
}

/*
 * Holds a taskName, executeType and isUse text, a list of JobTaskDetail entries and create and
 * update dates, all exposed through pass-through accessors.
 */
package com.weltedex.entity.jobs;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class JobTask extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String taskName;
    private String executeType;
    /**
     * A String, so this class reads no value as true or false.
     */
    private String isUse;
    /**
     * Stored and returned by reference with no copy and no default, so it is null until set, and
     * adding to the returned list changes this entity's details directly.
     */
    private List<JobTaskDetail> taskDetailList;
    private Date createDate;
    private Date updateDate;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getExecuteType() {
        return executeType;
    }

    public void setExecuteType(String executeType) {
        this.executeType = executeType;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public List<JobTaskDetail> getTaskDetailList() {
        return taskDetailList;
    }

    public void setTaskDetailList(List<JobTaskDetail> taskDetailList) {
        this.taskDetailList = taskDetailList;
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

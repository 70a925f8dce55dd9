/*
 * Records one entry under a log by logsId, with a task id, workflow id and name, taskResult text,
 * start and end dates and an Integer sort. Each is exposed through a getter and setter that pass
 * values through.
 */
package com.weltedex.entity.jobs;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class JobLogsDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String logsId;
    private String taskId;
    private String workflowId;
    /**
     * Stored next to workflowId, but this class does not keep the two in sync.
     */
    private String workflowName;
    private String taskResult;
    private Date startDate;
    private Date endDate;
    /**
     * A boxed Integer that stays null until set; nothing here assigns numbers, so ordering entries
     * by it needs callers to fill it in and to handle null.
     */
    private Integer sort;

    public String getLogsId() {
        return logsId;
    }

    public void setLogsId(String logsId) {
        this.logsId = logsId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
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

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}

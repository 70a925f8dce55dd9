/*
 * Top-level log of one workflow run: workflow id, code and name, a run code, a status, useSystem,
 * start and end times, and creation and update dates. It holds no per-step data, but
 * DgPluginRunLog and DgWorkflowRunLogDetail also carry a workflowRunCode field, which is the value
 * they share with this record.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgWorkflowRunLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workflowId;
    private String workflowCode;
    private String workflowRunCode;
    /**
     * The name is stored on this record itself, so a later change to the name in another record is
     * not reflected here unless it is set again.
     */
    private String workflowName;
    private String status;
    private String useSystem;
    private Date startTime;
    /**
     * endTime is null until it is set, and nothing here checks it against startTime or computes a
     * duration.
     */
    private Date endTime;
    private Date createDate;
    private Date updateDate;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getWorkflowRunCode() {
        return workflowRunCode;
    }

    public void setWorkflowRunCode(String workflowRunCode) {
        this.workflowRunCode = workflowRunCode;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUseSystem() {
        return useSystem;
    }

    public void setUseSystem(String useSystem) {
        this.useSystem = useSystem;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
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

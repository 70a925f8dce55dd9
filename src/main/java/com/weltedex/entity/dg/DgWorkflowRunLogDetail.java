/*
 * One entry of run log content, linked to a parent log id and repeating the workflow id, code and
 * run code, with a Long sequence and creation and update dates.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgWorkflowRunLogDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * workflowLogId and the repeated workflow fields are set separately, so they can disagree if a
     * caller sets only some of them.
     */
    private String workflowLogId;
    private String workflowId;
    private String workflowCode;
    private String workflowRunCode;
    private String logContent;
    /**
     * This is a boxed Long that is null until set; this class neither assigns nor increments it,
     * so ordering entries by it relies on the caller setting distinct values such as 1, 2, 3.
     */
    private Long runTimeSequence;
    private Date createDate;
    private Date updateDate;

    public String getWorkflowLogId() {
        return workflowLogId;
    }

    public void setWorkflowLogId(String workflowLogId) {
        this.workflowLogId = workflowLogId;
    }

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

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public Long getRunTimeSequence() {
        return runTimeSequence;
    }

    public void setRunTimeSequence(Long runTimeSequence) {
        this.runTimeSequence = runTimeSequence;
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

/*
 * Bean for one execution log entry on top of TrackableEntity: a batchNum, the itemId that ran, a
 * workflowCode, a status string, and start, end and creation dates.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsExecutionLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /**
     * A String, so batch numbers compare as text: "10" sorts before "9" unless callers convert
     * them.
     */
    private String batchNum;
    private String itemId;
    private String workflowCode;
    /**
     * Free text; this class does not fix the set of status values.
     */
    private String status;
    private Date startDate;
    /**
     * Stays null until set, and nothing here requires it to come after startDate.
     */
    private Date endDate;
    private Date createDate;

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

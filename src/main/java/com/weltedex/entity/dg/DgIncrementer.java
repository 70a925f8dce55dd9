/*
 * Records a Long incrementer value for a pair of workflow code and node code, together with an
 * incrementFeldType string and a creation date.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgIncrementer extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workflowCode;
    private String nodeCode;
    private String incrementFeldType;
    /**
     * This is a boxed Long, so an unset value is null rather than 0, and unboxing it, as in
     * getIncrementerValue() + 1, throws NullPointerException until setIncrementerValue has run.
     * Nothing here increments the value itself.
     */
    private Long incrementerValue;
    private Date createDate;

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getIncrementFeldType() {
        return incrementFeldType;
    }

    public void setIncrementFeldType(String incrementFeldType) {
        this.incrementFeldType = incrementFeldType;
    }

    public Long getIncrementerValue() {
        return incrementerValue;
    }

    public void setIncrementerValue(Long incrementerValue) {
        this.incrementerValue = incrementerValue;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

/*
 * Log entry that links a workflow id and code, a run id and an item id, and records a type, a node
 * code and node name, the errordata and errormemo text, an isProcessor flag and a creation date.
 * All fields are plain values set one by one, with no checks across them.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgWorkflowErrordataLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workflowId;
    private String workflowCode;
    /**
     * workflowRunId is an id string, while DgWorkflowRunLog carries a workflowRunCode; nothing
     * here ties the two together.
     */
    private String workflowRunId;
    private String itemId;
    private String type;
    private String nodecode;
    private String nodename;
    /**
     * Both errordata and errormemo are unbounded Strings; this class imposes no length limit or
     * format on them.
     */
    private String errordata;
    private String errormemo;
    /**
     * The flag is held as a String, so values such as "0" and "false" are both accepted and are
     * not equal to each other.
     */
    private String isProcessor;
    private Date createDate;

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

    public String getWorkflowRunId() {
        return workflowRunId;
    }

    public void setWorkflowRunId(String workflowRunId) {
        this.workflowRunId = workflowRunId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNodecode() {
        return nodecode;
    }

    public void setNodecode(String nodecode) {
        this.nodecode = nodecode;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getErrordata() {
        return errordata;
    }

    public void setErrordata(String errordata) {
        this.errordata = errordata;
    }

    public String getErrormemo() {
        return errormemo;
    }

    public void setErrormemo(String errormemo) {
        this.errormemo = errormemo;
    }

    public String getIsProcessor() {
        return isProcessor;
    }

    public void setIsProcessor(String isProcessor) {
        this.isProcessor = isProcessor;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

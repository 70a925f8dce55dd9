/*
 * Log row for one plugin step within a workflow run. It ties a workflow id, code and run code to a
 * plugin code and a plugin run code, names the step, and carries a status, useSystem, start and
 * end times, six row counters, taking, and creation and update dates. Every field is set on its
 * own, so the class neither computes taking from the two times nor checks the counters against
 * each other.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgPluginRunLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workflowId;
    private String workflowCode;
    /**
     * workflowRunCode and pluginRunCode are separate strings; this class does not derive one from
     * the other or from workflowCode.
     */
    private String workflowRunCode;
    private String pluginCode;
    private String pluginRunCode;
    private String stepName;
    private String status;
    private String useSystem;
    /**
     * runEndTime is null until it is set, and nothing here checks that it comes after
     * runStartTime.
     */
    private Date runStartTime;
    private Date runEndTime;
    /**
     * The six counters are boxed Integers, so an unset counter is null, not 0, and summing them,
     * as in readNum + writeNum, throws NullPointerException if either is still null. A value of 0
     * therefore means the count was actually set to zero.
     */
    private Integer readNum;
    private Integer writeNum;
    private Integer inputNum;
    private Integer outputNum;
    private Integer rejectNum;
    private Integer errorNum;
    /**
     * This is a boxed Float that is null until set; it is stored as given and never recomputed
     * from runStartTime or runEndTime.
     */
    private Float taking;
    private Date createDate;
    /**
     * updateDate changes only when setUpdateDate is called; this class does not touch it when
     * other fields change.
     */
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

    public String getPluginCode() {
        return pluginCode;
    }

    public void setPluginCode(String pluginCode) {
        this.pluginCode = pluginCode;
    }

    public String getPluginRunCode() {
        return pluginRunCode;
    }

    public void setPluginRunCode(String pluginRunCode) {
        this.pluginRunCode = pluginRunCode;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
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

    public Date getRunStartTime() {
        return runStartTime;
    }

    public void setRunStartTime(Date runStartTime) {
        this.runStartTime = runStartTime;
    }

    public Date getRunEndTime() {
        return runEndTime;
    }

    public void setRunEndTime(Date runEndTime) {
        this.runEndTime = runEndTime;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }

    public Integer getWriteNum() {
        return writeNum;
    }

    public void setWriteNum(Integer writeNum) {
        this.writeNum = writeNum;
    }

    public Integer getInputNum() {
        return inputNum;
    }

    public void setInputNum(Integer inputNum) {
        this.inputNum = inputNum;
    }

    public Integer getOutputNum() {
        return outputNum;
    }

    public void setOutputNum(Integer outputNum) {
        this.outputNum = outputNum;
    }

    public Integer getRejectNum() {
        return rejectNum;
    }

    public void setRejectNum(Integer rejectNum) {
        this.rejectNum = rejectNum;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }

    public Float getTaking() {
        return taking;
    }

    public void setTaking(Float taking) {
        this.taking = taking;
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

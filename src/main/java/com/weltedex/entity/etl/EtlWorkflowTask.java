/*
 * Describes a task for a workflow with a code, name, workflow id, cron text, freq, freqType, a
 * freqCheck String array, freqDate, status, taskStatus and start, create and update dates. Every
 * accessor returns or stores its field directly. No cron expression is built from the freq fields,
 * and no field is checked against another.
 */
package com.weltedex.entity.etl;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class EtlWorkflowTask extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String code;
    private String taskName;
    private String workflowId;
    /**
     * cron and the freq fields are independent Strings; setting one never rewrites another, so
     * they agree only if the caller sets both.
     */
    private String cron;
    private String freq;
    private String freqType;
    /**
     * The only array property: the getter returns the stored array itself, so writing into the
     * returned array changes this entity, and a null array comes back as null.
     */
    private String[] freqCheck;
    private String freqDate;
    private String status;
    /**
     * Sits beside status with no link between the two values.
     */
    private String taskStatus;
    private Date startDate;
    private Date createDate;
    private Date updateDate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getFreqType() {
        return freqType;
    }

    public void setFreqType(String freqType) {
        this.freqType = freqType;
    }

    public String[] getFreqCheck() {
        return freqCheck;
    }

    public void setFreqCheck(String[] freqCheck) {
        this.freqCheck = freqCheck;
    }

    public String getFreqDate() {
        return freqDate;
    }

    public void setFreqDate(String freqDate) {
        this.freqDate = freqDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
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

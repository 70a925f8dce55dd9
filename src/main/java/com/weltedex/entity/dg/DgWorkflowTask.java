/*
 * Holds the fields of a workflow task record as a mutable bean built on TrackableEntity: a name
 * and code, a workflowId, a cron string alongside separate freq fields, two status strings and a
 * creation date. Each setter stores its argument as given and each getter returns that same
 * reference. No field is validated, converted or derived from another.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgWorkflowTask extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private String workflowId;
    /**
     * cron and the four freq fields below are set independently. Nothing here builds one from the
     * others, so a caller that changes one must keep the rest consistent itself.
     */
    private String cron;
    private String freq;
    private String freqType;
    /**
     * The array is stored and returned by reference, so writing into the array got from
     * getFreqCheck changes this task. Null and an empty array stay distinct.
     */
    private String[] freqCheck;
    private String freqDate;
    private String status;
    /**
     * status and taskStatus are separate strings, and this class has no link between them.
     */
    private String taskStatus;
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

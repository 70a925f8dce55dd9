/*
 * Keeps a workflow definition as thirteen mutable properties: code, name, param text, cluster
 * group id, runXml and showXml, status, deploy id, taskStatus, serviceFlag, category id and create
 * and update dates. Accessors only pass references in and out. The XML strings are never parsed or
 * checked against each other here.
 */
package com.weltedex.entity.etl;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class EtlWorkflowManager extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workflowCode;
    private String workflowName;
    private String workflowParam;
    private String clusterGroupId;
    /**
     * runXml and showXml are independent Strings; setting one leaves the other untouched, and
     * nothing here parses either one as XML.
     */
    private String runXml;
    private String showXml;
    /**
     * status and taskStatus are separate Strings with no transition rules here, so any value may
     * replace any other.
     */
    private String status;
    private String deployId;
    private String taskStatus;
    private String serviceFlag;
    /**
     * Only the category's id String is kept; nothing here checks that it refers to an existing
     * category.
     */
    private String workflowCategoryId;
    private Date createDate;
    /**
     * No setter refreshes updateDate on its own; the caller has to set it explicitly.
     */
    private Date updateDate;

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowParam() {
        return workflowParam;
    }

    public void setWorkflowParam(String workflowParam) {
        this.workflowParam = workflowParam;
    }

    public String getClusterGroupId() {
        return clusterGroupId;
    }

    public void setClusterGroupId(String clusterGroupId) {
        this.clusterGroupId = clusterGroupId;
    }

    public String getRunXml() {
        return runXml;
    }

    public void setRunXml(String runXml) {
        this.runXml = runXml;
    }

    public String getShowXml() {
        return showXml;
    }

    public void setShowXml(String showXml) {
        this.showXml = showXml;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeployId() {
        return deployId;
    }

    public void setDeployId(String deployId) {
        this.deployId = deployId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getServiceFlag() {
        return serviceFlag;
    }

    public void setServiceFlag(String serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public String getWorkflowCategoryId() {
        return workflowCategoryId;
    }

    public void setWorkflowCategoryId(String workflowCategoryId) {
        this.workflowCategoryId = workflowCategoryId;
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

/*
 * Definition record for one workflow: name, code, category id, item id and cluster group id, a
 * parameter string, two XML strings runXml and showXml, a deploy id, status, taskStatus, a
 * serviceFlag and an update date. The two XML fields are independent Strings, so changing showXml
 * does not update runXml, and neither is parsed here. It keeps an updateDate but no createDate
 * field.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DgWorkflowManager extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workflowName;
    private String workflowCode;
    private String workflowCategoryId;
    private String itemId;
    /**
     * Group, category and item are linked only by id strings; nothing here checks that those ids
     * refer to existing records.
     */
    private String clusterGroupId;
    private String workflowParam;
    private String runXml;
    private String showXml;
    private String deployId;
    /**
     * status and taskStatus are separate free-form Strings, so one can change while the other
     * keeps its old value.
     */
    private String status;
    private String taskStatus;
    private String serviceFlag;
    /**
     * This stays null until setUpdateDate is called; the other setters do not change it.
     */
    private Date updateDate;

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getWorkflowCategoryId() {
        return workflowCategoryId;
    }

    public void setWorkflowCategoryId(String workflowCategoryId) {
        this.workflowCategoryId = workflowCategoryId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getClusterGroupId() {
        return clusterGroupId;
    }

    public void setClusterGroupId(String clusterGroupId) {
        this.clusterGroupId = clusterGroupId;
    }

    public String getWorkflowParam() {
        return workflowParam;
    }

    public void setWorkflowParam(String workflowParam) {
        this.workflowParam = workflowParam;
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

    public String getDeployId() {
        return deployId;
    }

    public void setDeployId(String deployId) {
        this.deployId = deployId;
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

    public String getServiceFlag() {
        return serviceFlag;
    }

    public void setServiceFlag(String serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}

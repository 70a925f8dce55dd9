package com.weltedex.workflow.parameter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message a workflow node passes to its plugin and gets back: the run identifiers, the
 * node's settings and input variables ({@link #getRequestMap()}), the plugin's results
 * ({@link #getResponseMap()}) and the values published as the node's output variable
 * ({@link #getContextMap()}). Its maps are never null and are mutable; the plugin changes this object
 * in place. Status: "1" running, "2" done, "3" failed.
 */
public class WorkFlowParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /** pluginPara (node settings), rungroup (node IPs) and each input variable */
    private Map<String, Object> requestMap = new HashMap<String, Object>();
    /** plugin results: status ("1" ok, "0" failed), counters, resolve values */
    private Map<String, Object> responseMap = new HashMap<String, Object>();
    /** published under the output variable of the node */
    private Map<String, Object> contextMap = new HashMap<String, Object>();
    /** process definition key */
    private String wfCode;
    /** id of this run */
    private String wfRunId;
    private String workFlowName;
    /** "dg" or "etl" */
    private String useSystem;
    /** Ignite cache that lists the node caches of this run */
    private String wfCacheName;
    /** activity id of the node */
    private String activitiNodeId;
    private String pluginName;
    private String pluginCode;
    /** id of this node run */
    private String pluginRunCode;
    /** Ignite cache holding this node's output rows */
    private String pluginCacheName;
    /** names of the input variables */
    private List<String> inValueList;
    /** name of the output variable */
    private String outValue;
    private String status;
    private Date startRunDateTime;
    private Date endRunDateTime;

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public Map<String, Object> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(Map<String, Object> responseMap) {
        this.responseMap = responseMap;
    }

    public Map<String, Object> getContextMap() {
        return contextMap;
    }

    public void setContextMap(Map<String, Object> contextMap) {
        this.contextMap = contextMap;
    }

    public String getWfCode() {
        return wfCode;
    }

    public void setWfCode(String wfCode) {
        this.wfCode = wfCode;
    }

    public String getWfRunId() {
        return wfRunId;
    }

    public void setWfRunId(String wfRunId) {
        this.wfRunId = wfRunId;
    }

    public String getWorkFlowName() {
        return workFlowName;
    }

    public void setWorkFlowName(String workFlowName) {
        this.workFlowName = workFlowName;
    }

    public String getUseSystem() {
        return useSystem;
    }

    public void setUseSystem(String useSystem) {
        this.useSystem = useSystem;
    }

    public String getWfCacheName() {
        return wfCacheName;
    }

    public void setWfCacheName(String wfCacheName) {
        this.wfCacheName = wfCacheName;
    }

    public String getActivitiNodeId() {
        return activitiNodeId;
    }

    public void setActivitiNodeId(String activitiNodeId) {
        this.activitiNodeId = activitiNodeId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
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

    public String getPluginCacheName() {
        return pluginCacheName;
    }

    public void setPluginCacheName(String pluginCacheName) {
        this.pluginCacheName = pluginCacheName;
    }

    public List<String> getInValueList() {
        return inValueList;
    }

    public void setInValueList(List<String> inValueList) {
        this.inValueList = inValueList;
    }

    public String getOutValue() {
        return outValue;
    }

    public void setOutValue(String outValue) {
        this.outValue = outValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getStartRunDateTime() {
        return startRunDateTime;
    }

    public void setStartRunDateTime(Date startRunDateTime) {
        this.startRunDateTime = startRunDateTime;
    }

    public Date getEndRunDateTime() {
        return endRunDateTime;
    }

    public void setEndRunDateTime(Date endRunDateTime) {
        this.endRunDateTime = endRunDateTime;
    }
}

package com.weltedex.workflow;

import java.io.Serializable;
import java.util.Map;

/**
 * The start message of a workflow run. The provider builds it, sends it to the start actor as JSON
 * (fastjson) and the actor parses it back and starts the Activiti process with {@link #getMap()} as
 * the process variables.
 */
public class WorkFlowMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** run id of this start (becomes process variable wfRunId) */
    private String systemCode;
    /** process definition key */
    private String workFlowCode;
    /** display name of the workflow */
    private String workFlowName;
    /** start variables: activity id to node settings, plus rungroup */
    private Map<String, Object> map;

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getWorkFlowCode() {
        return workFlowCode;
    }

    public void setWorkFlowCode(String workFlowCode) {
        this.workFlowCode = workFlowCode;
    }

    public String getWorkFlowName() {
        return workFlowName;
    }

    public void setWorkFlowName(String workFlowName) {
        this.workFlowName = workFlowName;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}

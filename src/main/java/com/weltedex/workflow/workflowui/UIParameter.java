package com.weltedex.workflow.workflowui;

import java.io.Serializable;
import java.util.Map;

/**
 * The workflow settings the designer stores in the workflow's workflowParam (JSON): for each
 * activity id its plugin code, and for each activity id its node settings (JSON text).
 */
public class UIParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /** activity id to plugin code */
    private Map<String, String> pluginKeyPluginCode;
    /** activity id to node settings JSON */
    private Map<String, String> pluginSetValue;

    public Map<String, String> getPluginKeyPluginCode() {
        return pluginKeyPluginCode;
    }

    public void setPluginKeyPluginCode(Map<String, String> pluginKeyPluginCode) {
        this.pluginKeyPluginCode = pluginKeyPluginCode;
    }

    public Map<String, String> getPluginSetValue() {
        return pluginSetValue;
    }

    public void setPluginSetValue(Map<String, String> pluginSetValue) {
        this.pluginSetValue = pluginSetValue;
    }
}

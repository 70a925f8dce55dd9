package com.weltedex.workflow.workflowui.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of one workflow node as the designer stores them (JSON): the node's plugin name and
 * code and the names of its input and output process variables, plus any further settings of the
 * node. Settings this class has no property for are kept as they come
 * ({@link #getExtraSettings()}) and written back at the same level, so that parsing a node's JSON
 * into a Set and writing it again ({@link #toString()}) loses nothing the plugin reads.
 */
public abstract class BasePluginSet implements ExtraProcessable, Serializable {

    private static final long serialVersionUID = 1L;

    private String pluginName;
    private String pluginCode;
    /** comma separated input variable names */
    private String inValue;
    /** output variable name */
    private String outValue;
    /** Node settings without a property of their own, in the order read. */
    private Map<String, Object> extraSettings = new LinkedHashMap<String, Object>();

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

    public String getInValue() {
        return inValue;
    }

    public void setInValue(String inValue) {
        this.inValue = inValue;
    }

    public String getOutValue() {
        return outValue;
    }

    public void setOutValue(String outValue) {
        this.outValue = outValue;
    }

    /**
     * The node settings that have no property of their own; written at the top level of the JSON.
     */
    @JSONField(unwrapped = true)
    public Map<String, Object> getExtraSettings() {
        return extraSettings;
    }

    /**
     * Called by fastjson for every JSON key without a property.
     */
    @Override
    public void processExtra(String key, Object value) {
        extraSettings.put(key, value);
    }

    /**
     * The settings as JSON, the form the actions parse back with JSON.parseObject(text, Set.class).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

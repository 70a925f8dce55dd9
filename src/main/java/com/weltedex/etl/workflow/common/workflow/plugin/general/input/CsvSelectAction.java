/*
 * Parses the CSV plugin settings from "pluginPara" before the node runs and copies the plugin name
 * and code onto the message and the in/out variable names onto the handler; nothing is done after
 * the node runs.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.csv.CSVSet;

import org.activiti.engine.delegate.DelegateExecution;

public class CsvSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(CsvSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

        CSVSet csvSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), CSVSet.class);
        message.setPluginName(csvSet.getPluginName());
        message.setPluginCode(csvSet.getPluginCode());
        // These are instance fields, so each call overwrites the names left by the previous
        // nodeRunBefore on the same handler.
        this.dataInVarStr = csvSet.getInValue();
        this.dataOutVarStr = csvSet.getOutValue();
    }

    /**
     * Empty: unlike DBSelectResolveAction, no response entry is copied into a process variable
     * here.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {
    }
}

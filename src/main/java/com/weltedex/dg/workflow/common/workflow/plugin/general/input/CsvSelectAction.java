/*
 * Prepares a CSV query plugin node. Before the node runs, it reads the plugin settings from the
 * request and copies their name, code and input/output variable names onto the message and the
 * handler. Nothing happens after the node runs.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.csv.CSVSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * csv查询插件调用类
 */
public class CsvSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(CsvSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // The request map must hold a "pluginPara" entry whose text is the settings JSON; a
        // missing entry makes toString throw.
        CSVSet csvSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), CSVSet.class);
        message.setPluginName(csvSet.getPluginName());
        message.setPluginCode(csvSet.getPluginCode());
        // The in/out variable names are kept on inherited handler fields rather than on the
        // message.
        this.dataInVarStr = csvSet.getInValue();
        this.dataOutVarStr = csvSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
    }
}

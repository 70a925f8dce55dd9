/*
 * Before a workflow node runs, decodes the node's JSON plugin settings, tags the workflow message
 * with the plugin name and code, and keeps the input and output variable strings in inherited
 * fields; the after-run hook does nothing.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.ftpfile;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

public class FTPReadFileAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(FTPReadFileAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {

        // The request map must hold a pluginPara value whose text is a JSON object; a null value
        // makes toString throw NullPointerException before anything is set.
        FileSet fileSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // The in and out values go into inherited instance fields, not onto the message.
        dataInVarStr = fileSet.getInValue();
        dataOutVarStr = fileSet.getOutValue();

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }



}

/*
 * Runs only a before-run step for a workflow node, decoding the pluginPara JSON into a FileSet and
 * copying its plugin name, plugin code and input and output values onto the message and this
 * handler.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.ftpfile;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

public class FTPToFTPAction extends PluginActionHandler {

    /**
     * Static, so every instance of this class shares one logger from the factory.
     */
    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(FTPToFTPAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // The entry must be present, since toString on a null result throws NullPointerException,
        // and its text must parse as a FileSet.
        FileSet fileSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());
        // Written to inherited fields, so they outlive this call on the same instance.
        this.dataInVarStr = fileSet.getInValue();
        this.dataOutVarStr = fileSet.getOutValue();

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}

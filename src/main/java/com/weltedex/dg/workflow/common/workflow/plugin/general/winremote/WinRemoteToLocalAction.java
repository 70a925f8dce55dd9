/*
 * Prepares a plugin node from FileSet settings parsed out of the "pluginPara" request entry. The
 * plugin name and code are copied onto the message, and the input and output variable names go
 * into inherited fields. nodeRunAfter is empty.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.winremote;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

public class WinRemoteToLocalAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(WinRemoteToLocalAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // NullPointerException at toString if the key is absent. A fastjson exception if the text
        // is not valid JSON, in which case nothing below is set.
        FileSet fileSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), FileSet.class);
        message.setPluginName(fileSet.getPluginName());
        message.setPluginCode(fileSet.getPluginCode());

        // Each call overwrites these inherited fields with the current FileSet's values.
        this.dataInVarStr = fileSet.getInValue(); //输入的数据变量
        this.dataOutVarStr = fileSet.getOutValue(); //输出的数据变量
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
    }


}

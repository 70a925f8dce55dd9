/*
 * Prepares a plugin node from TransformationSet settings. nodeRunBefore turns the "pluginPara"
 * request entry into that set, copies the plugin name and code onto the message, and keeps the
 * input and output variable names in inherited fields. nodeRunAfter does nothing.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.mapping.TransformationSet;

import org.activiti.engine.delegate.DelegateExecution;

public class TransModeAction extends PluginActionHandler {

    private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(TransModeAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {

        // toString on a missing entry throws NullPointerException. A value that is not valid JSON
        // makes fastjson throw before the message or the fields change.
        TransformationSet transformationSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), TransformationSet.class);
        message.setPluginName(transformationSet.getPluginName());
        message.setPluginCode(transformationSet.getPluginCode());

        // These inherited fields are overwritten on every call, so they always hold the values
        // from the most recent parse.
        dataInVarStr = transformationSet.getInValue();//输入的数据变量
        dataOutVarStr = transformationSet.getOutValue();//输出的数据变量

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }

}

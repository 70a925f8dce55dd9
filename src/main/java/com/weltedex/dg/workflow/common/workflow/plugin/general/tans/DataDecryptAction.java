/*
 * Prepares a plugin node from DataDecryptSet settings. nodeRunBefore parses the "pluginPara" JSON
 * text, copies the plugin name and code onto the message, and keeps the input and output variable
 * names in inherited fields. nodeRunAfter leaves everything unchanged.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataDecryptSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 解密
 */
public class DataDecryptAction extends PluginActionHandler {

    private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(DataDecryptAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // The entry becomes text through toString before parsing, so a missing key fails with
        // NullPointerException. Invalid JSON fails inside fastjson and leaves the message
        // untouched.
        DataDecryptSet dataDecryptSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DataDecryptSet.class);
        message.setPluginName(dataDecryptSet.getPluginName());
        message.setPluginCode(dataDecryptSet.getPluginCode());

        dataInVarStr = dataDecryptSet.getInValue();//输入的数据变量
        dataOutVarStr = dataDecryptSet.getOutValue();//输出的数据变量

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {


    }
}

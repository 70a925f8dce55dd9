/*
 * Prepares a plugin node from DataEncryptSet settings. nodeRunBefore reads the JSON text stored
 * under "pluginPara", puts the plugin name and code on the message, and records the input and
 * output variable names in inherited fields. nodeRunAfter is empty.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataEncryptSet;

import org.activiti.engine.delegate.DelegateExecution;

public class DataEncryptAction extends PluginActionHandler {

    private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(DataEncryptAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // The name and code are set only after parsing succeeds. If "pluginPara" is absent or is
        // not valid JSON, an exception leaves them as they were.
        DataEncryptSet dataEncryptSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DataEncryptSet.class);
        message.setPluginName(dataEncryptSet.getPluginName());
        message.setPluginCode(dataEncryptSet.getPluginCode());

        // Each call replaces whatever an earlier call on the same instance left in these inherited
        // fields.
        dataInVarStr = dataEncryptSet.getInValue();//输入的数据变量
        dataOutVarStr = dataEncryptSet.getOutValue();//输出的数据变量

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {


    }
}

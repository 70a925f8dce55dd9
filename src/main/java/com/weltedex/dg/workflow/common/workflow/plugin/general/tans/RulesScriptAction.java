/*
 * Prepares a plugin node by binding the "pluginPara" JSON text to DBInsertSet. It copies that
 * set's plugin name and code onto the message and stores its input and output variable names in
 * inherited fields. nodeRunAfter is empty, so all of this class's work happens before the node
 * runs.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import org.activiti.engine.delegate.DelegateExecution;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class RulesScriptAction extends PluginActionHandler {

    private  static  final Logger log = LogManager.getLogger(RulesScriptAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // A null "pluginPara" entry fails at toString with NullPointerException. Text that
        // fastjson cannot parse throws before the message changes.
        DBInsertSet dbInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DBInsertSet.class);
        message.setPluginName(dbInsertSet.getPluginName());
        message.setPluginCode(dbInsertSet.getPluginCode());

        dataInVarStr = dbInsertSet.getInValue();//输入的数据变量
        dataOutVarStr = dbInsertSet.getOutValue();//输出的数据变量
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}

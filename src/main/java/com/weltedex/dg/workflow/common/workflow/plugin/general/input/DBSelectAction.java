/*
 * Prepares the SQL database query plugin node. Before it runs, the "pluginPara" JSON from the
 * request is parsed as DBSelectSet, and its plugin name, code and input/output variable names are
 * copied onto the message and the handler fields. The after-hook does nothing, so results are not
 * bound to process variables here.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * sql数据库查询插件
 */
public class DBSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(DBSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // Nothing is written back to the request, so the settings remain exactly as configured.
        DBSelectSet dbSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DBSelectSet.class);
        message.setPluginName(dbSelectSet.getPluginName());
        message.setPluginCode(dbSelectSet.getPluginCode());
        this.dataInVarStr = dbSelectSet.getInValue();
        this.dataOutVarStr = dbSelectSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
    }
}

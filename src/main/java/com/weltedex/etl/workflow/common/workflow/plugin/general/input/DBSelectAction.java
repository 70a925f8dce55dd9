/*
 * Parses the database select settings from "pluginPara" before the node runs and records the
 * plugin name and code on the message and the in/out variable names on the handler. The node's
 * output is not moved into process variables here; DBSelectResolveAction does that for resolve
 * nodes.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectSet;

import org.activiti.engine.delegate.DelegateExecution;

public class DBSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(DBSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

        //获得读取数据库配置信息
        DBSelectSet dbSelectSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBSelectSet.class);
        message.setPluginName(dbSelectSet.getPluginName());
        message.setPluginCode(dbSelectSet.getPluginCode());
        this.dataInVarStr = dbSelectSet.getInValue();
        // Overwritten on every call, so the handler keeps only the most recent node's names.
        this.dataOutVarStr = dbSelectSet.getOutValue();
    }

    /**
     * Empty: no response handling is needed for a plain select.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {
    }

}

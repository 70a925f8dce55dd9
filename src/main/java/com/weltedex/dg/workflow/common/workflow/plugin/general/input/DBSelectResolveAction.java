/*
 * Handles the SQL query-resolution plugin. Before the node runs, it copies the parsed settings'
 * name, code and variable names onto the message and handler. Afterwards, it takes the response
 * entry keyed by the message's output name and stores it as a process variable of that name.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectResolveSet;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * sql查询解析插件调用类
 */
public class DBSelectResolveAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(DBSelectResolveAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        DBSelectResolveSet dbSelectResolveSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DBSelectResolveSet.class);
        message.setPluginName(dbSelectResolveSet.getPluginName());
        message.setPluginCode(dbSelectResolveSet.getPluginCode());
        this.dataInVarStr = dbSelectResolveSet.getInValue();
        this.dataOutVarStr = dbSelectResolveSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        //输出查询结果集列表，输出绑定流程变量
        String resolveOutValue = message.getOutValue();
        Map resolveMap = message.getResponseMap();
        Object obj = resolveMap.get(resolveOutValue);
        // Unlike DBIncrementSelectResolveAction, this stores the value even when it is null, so a
        // missing result sets the variable to null.
        context.setVariable(resolveOutValue, obj);
    }
}

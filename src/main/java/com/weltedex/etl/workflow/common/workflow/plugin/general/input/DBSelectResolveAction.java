/*
 * Passes a resolve node's output to later nodes. nodeRunBefore parses the settings into plugin
 * name, code and in/out variable names. nodeRunAfter copies the response entry named by the
 * message's out value into a process variable of that name.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectResolveSet;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class DBSelectResolveAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(DBSelectResolveAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

        //获得读取数据库配置信息
        DBSelectResolveSet dbSelectResolveSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBSelectResolveSet.class);
        message.setPluginName(dbSelectResolveSet.getPluginName());
        message.setPluginCode(dbSelectResolveSet.getPluginCode());
        this.dataInVarStr = dbSelectResolveSet.getInValue();
        this.dataOutVarStr = dbSelectResolveSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {
        String resolveOutValue=message.getOutValue();
        Map resolveMap=message.getResponseMap();
        Object obj=resolveMap.get(resolveOutValue);
        // Copied without a null check or cast, so whatever the response holds under that key,
        // including null, is handed to setVariable.
        context.setVariable(resolveOutValue, obj);
    }

}

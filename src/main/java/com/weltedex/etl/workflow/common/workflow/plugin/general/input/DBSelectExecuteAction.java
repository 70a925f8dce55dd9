/*
 * Builds the statement list and parameter map for a select-execute node from process variables,
 * then serializes them back into "pluginPara" for the node. With input type "0", the variable
 * named by the in value is taken as a single statement string. With any other type, statements
 * come from that variable as a list or as a JSON array string, and the parameter map comes from
 * the "incrementSelectResolve" variable stored by DBIncrementSelectResolveAction.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectExecuteSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class DBSelectExecuteAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(DBSelectExecuteAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

        DBSelectExecuteSet dBSelectExecuteSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBSelectExecuteSet.class);

        // Raw collections, filled below and passed on through the serialized settings.
        List list=new ArrayList();
        Map paramMap=new HashMap();
        // "0" is compared first, so a null input type falls into the list branch.
        if ("0".equals(dBSelectExecuteSet.getInType())) {//简单输入

            // A missing variable makes toString throw NullPointerException, so simple input
            // requires the variable to be set.
            String str= context.getVariable(dBSelectExecuteSet.getInValue()).toString();
            list.add(str);
        }else{
            //从diagram中获取流程变量
            Object paramObj=context.getVariable("incrementSelectResolve");
            // For other types, a list variable is used as is; otherwise its string form is parsed
            // as a JSON array of statements.
            // A missing variable leaves the list empty.
            Object sqlObj=context.getVariable(dBSelectExecuteSet.getInValue());
            // In the simple branch this never runs, and the parameter map stays empty.
            if(null!=paramObj){
                paramMap=(Map) paramObj;
            }
            if(null!=sqlObj){
                List sqlList=sqlObj instanceof List ? (List) sqlObj : JSON.parseObject(String.valueOf(sqlObj),List.class);
                list.addAll(sqlList);
            }
        }
        // Example: a variable holding the string "[\"select 1\",\"select 2\"]" gives a two-element
        // list here.
        dBSelectExecuteSet.setSqlList(list);
        dBSelectExecuteSet.setParamMap(paramMap);
        // The node reads the statements and parameters only from this re-serialized entry.
        message.getRequestMap().put("pluginPara",JSON.toJSONString(dBSelectExecuteSet));
        message.setPluginName(dBSelectExecuteSet.getPluginName());
        message.setPluginCode(dBSelectExecuteSet.getPluginCode());
        this.dataInVarStr = dBSelectExecuteSet.getInValue();
        this.dataOutVarStr = dBSelectExecuteSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

    }

}

/*
 * Builds the statement list for the query execution plugin before the node runs. It takes the SQL
 * either as a single plain statement from a process variable, or as a generated list together with
 * the parameter map left in "incrementSelectResolve". Both are stored in the settings and written
 * back as "pluginPara" JSON, and then the name, code and variable names are copied as the other
 * plugins do. The after-hook does nothing.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectExecuteSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 *MySql Elastic Search 数据库查询插件调用类
 */
public class DBSelectExecuteAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(DBSelectExecuteAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        DBSelectExecuteSet dBSelectExecuteSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), DBSelectExecuteSet.class);
        List sqlList = new ArrayList();
        Map paramMap = new HashMap();
        /******************************************************************************************************************
            插件入参类型不同，分为普通查询SQL和生成的查询SQL两种
            普通查询SQL（入参类型"0"）直接取流程变量中的语句
            生成的查询SQL为JSON列表，参数取自流程变量incrementSelectResolve
        *******************************************************************************************************************/
        if ("0".equals(dBSelectExecuteSet.getInType())) {
            // For input type "0", the variable named by inValue holds one statement; toString
            // throws if that variable is missing.
            String str = context.getVariable(dBSelectExecuteSet.getInValue()).toString();
            sqlList.add(str);
        } else {
            // For any other input type, the parameters come from the map stored by
            // DBIncrementSelectResolveAction and stay an empty map when that variable is absent.
            Object paramObj = context.getVariable("incrementSelectResolve");
            Object sqlObj = context.getVariable(dBSelectExecuteSet.getInValue());
            if(null != paramObj){
                paramMap = (Map)paramObj;
            }
            if(null != sqlObj){
                // Accepts either a List or its JSON text; for example, the string ["select
                // 1","select 2"] becomes a two-element list. A missing variable leaves sqlList
                // empty.
                List list = sqlObj instanceof List ? (List) sqlObj : JSON.parseObject(String.valueOf(sqlObj),List.class);
                sqlList.addAll(list);
            }
        }
        dBSelectExecuteSet.setSqlList(sqlList);
        dBSelectExecuteSet.setParamMap(paramMap);
        // The request entry is replaced so that whatever reads "pluginPara" afterwards gets
        // sqlList and paramMap.
        message.getRequestMap().put("pluginPara",JSON.toJSONString(dBSelectExecuteSet));
        message.setPluginName(dBSelectExecuteSet.getPluginName());
        message.setPluginCode(dBSelectExecuteSet.getPluginCode());
        this.dataInVarStr = dBSelectExecuteSet.getInValue();
        this.dataOutVarStr = dBSelectExecuteSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
    }
}

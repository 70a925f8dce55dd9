/*
 * Assembles the settings for the Elasticsearch query execution plugin from process variables left
 * by earlier nodes. These are the page list named by inValue, the query builders under
 * "elasticIncrementValue", and the increment and maximum increment values under
 * "<wfCode>IncrementFielValue" and "<wfCode>IncrementFielMaxValue". The enriched settings are
 * written back to the request as "pluginPara" before the node runs; the after-hook does nothing.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticExecuteSet;

import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * ElasticSearch查询执行插件调用类
 */
public class ElasticExecuteAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ElasticExecuteAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException, DubboProviderException {
        ElasticExecuteSet elasticExecuteSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticExecuteSet.class);
        /*************************
         * 从流程变量中获取分页列表、查询条件及增量字段值
         * elasticIncrementValue 查询增量字段
         * *************************/
        List pageList = (List)context.getVariable(elasticExecuteSet.getInValue());
        elasticExecuteSet.setPageList(pageList);
        elasticExecuteSet.setQueryBuilderList((List)context.getVariable("elasticIncrementValue"));
        // ElasticIncrementSelectAction writes both of these Long variables, and the query builder
        // list above. A missing variable gives null rather than an error, since casting null
        // succeeds. Note that these keys have no underscore, unlike "_increment_counter".
        elasticExecuteSet.setIncrementFielValue((Long)context.getVariable(message.getWfCode() + "IncrementFielValue"));
        elasticExecuteSet.setIncrementFielMaxValue((Long)context.getVariable(message.getWfCode() + "IncrementFielMaxValue"));
        message.getRequestMap().put("pluginPara",JSON.toJSONString(elasticExecuteSet));
        message.setPluginName(elasticExecuteSet.getPluginName());
        message.setPluginCode(elasticExecuteSet.getPluginCode());
        this.dataInVarStr = elasticExecuteSet.getInValue();
        this.dataOutVarStr = elasticExecuteSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

    }
}

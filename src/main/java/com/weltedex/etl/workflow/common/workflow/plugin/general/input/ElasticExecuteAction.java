/*
 * Prepares an Elastic execute node by pulling its inputs from process variables into the settings
 * and serializing them back into "pluginPara". The page list comes from the variable named by the
 * in value and the query builders from "elasticIncrementValue". The current and maximum increment
 * values come from variables keyed by the workflow code. Plugin name, code and in/out names are
 * then recorded, and nothing happens after the run.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticExecuteSet;

import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;

public class ElasticExecuteAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(ElasticExecuteAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException, DubboProviderException {


        ElasticExecuteSet selectExecuteSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticExecuteSet.class);
        // A missing variable gives a null page list rather than an error.
        List pageList = (List)context.getVariable(selectExecuteSet.getInValue());
        selectExecuteSet.setPageList(pageList);
        //将查询条件添加进去
        selectExecuteSet.setQueryBuilderList((List) context.getVariable("elasticIncrementValue"));
        //设置最新的递增值和最大递增值
        selectExecuteSet.setIncrementFielValue((Long) context.getVariable(message.getWfCode() + "IncrementFielValue"));
        // These keys have no separator, for example "wf01IncrementFielMaxValue"; a variable
        // holding a non-Long number throws ClassCastException on the cast.
        selectExecuteSet.setIncrementFielMaxValue((Long) context.getVariable(message.getWfCode() + "IncrementFielMaxValue"));
        // The node sees the injected page list, queries and increment values only through this
        // re-serialized entry.
        message.getRequestMap().put("pluginPara",JSON.toJSONString(selectExecuteSet));
        message.setPluginName(selectExecuteSet.getPluginName());
        message.setPluginCode(selectExecuteSet.getPluginCode());
        this.dataInVarStr = selectExecuteSet.getInValue();
        this.dataOutVarStr = selectExecuteSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {

    }

}

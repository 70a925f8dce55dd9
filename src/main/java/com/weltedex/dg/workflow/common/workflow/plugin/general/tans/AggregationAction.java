/*
 * Prepares a plugin node whose settings are an AggregationSet. nodeRunBefore binds the JSON text
 * under "pluginPara" to that set, copies its plugin name and code onto the message, and stores its
 * input and output variable names in inherited fields. nodeRunAfter does nothing.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.aggregation.AggregationSet;

import org.activiti.engine.delegate.DelegateExecution;

public class AggregationAction extends PluginActionHandler {

    private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(AggregationAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        // A missing "pluginPara" entry throws NullPointerException at toString. Malformed JSON
        // makes fastjson throw before anything on the message is set.
        AggregationSet aggregationSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), AggregationSet.class);
        message.setPluginName(aggregationSet.getPluginName());
        message.setPluginCode(aggregationSet.getPluginCode());
        dataInVarStr = aggregationSet.getInValue();//输入的数据变量
        dataOutVarStr = aggregationSet.getOutValue();//输出的数据变量
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
    }

}

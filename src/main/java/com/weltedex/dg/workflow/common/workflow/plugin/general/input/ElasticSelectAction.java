/*
 * Before an Elastic select node runs, parses the JSON in the request map entry "pluginPara" into
 * an ElasticSelectSet. It copies that set's plugin name and code onto the message and keeps its
 * input and output variable names in the dataInVarStr and dataOutVarStr fields inherited from
 * PluginActionHandler. Nothing is done after the node runs.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * esery 输入插件
 *
 */
public class ElasticSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(DBSelectAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {
        // The lookup result is dereferenced with toString, so a request map without a "pluginPara"
        // entry ends in a NullPointerException.
        ElasticSelectSet elasticSelectSet =
            JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticSelectSet.class);
        message.setPluginName(elasticSelectSet.getPluginName());
        message.setPluginCode(elasticSelectSet.getPluginCode());
        dataInVarStr = elasticSelectSet.getInValue();
        dataOutVarStr = elasticSelectSet.getOutValue();
    }

    /**
     * Deliberately empty: the message and the process variables stay as the node run left them.
     */
    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {

    }

}

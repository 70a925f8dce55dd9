/*
 * Elasticsearch insert plugin node. Before running, it parses the request's "pluginPara" JSON as
 * an ElasticInsertSet, copies the plugin name and code onto the message and sets the inherited
 * input and output variable names. After running, it records the message's plugin cache name in
 * the context map so anything later holding that same map can find it.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.output;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.IndexDBSet.ElasticInsertSet;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * elasticsearch入库组件
 */
public class ElasticInsertAction extends PluginActionHandler {
    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ElasticInsertAction.class);
    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        ElasticInsertSet elasticInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticInsertSet.class);
        message.setPluginName(elasticInsertSet.getPluginName());
        message.setPluginCode(elasticInsertSet.getPluginCode());
        this.dataInVarStr = elasticInsertSet.getInValue();
        this.dataOutVarStr = elasticInsertSet.getOutValue();
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        Map<String, Object> map = message.getResponseMap();
        Map<String, Object> contextMap = message.getContextMap();
        // Putting under the fixed key "PluginCacheName" replaces any value already stored under it
        // in this context map.
        contextMap.put("PluginCacheName", message.getPluginCacheName());
    }
}

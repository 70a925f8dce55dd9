/*
 * Configures an index-insert plugin node. The JSON under pluginPara is bound to an
 * ElasticInsertSet, whose plugin name and code go onto the message and whose in/out variable names
 * go into inherited handler fields. After the node runs, the plugin cache name is copied into the
 * context map.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.output;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.IndexDBSet.ElasticInsertSet;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class ElasticInsertAction extends PluginActionHandler {
	
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ElasticInsertAction.class);
	

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// Parsing comes before every assignment, so a null entry or bad JSON throws and leaves the
		// message and fields as they were.
		ElasticInsertSet elasticInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticInsertSet.class);
		message.setPluginName(elasticInsertSet.getPluginName());
		message.setPluginCode(elasticInsertSet.getPluginCode());
		this.dataInVarStr = elasticInsertSet.getInValue();
	    this.dataOutVarStr = elasticInsertSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		Map<String, Object> resultMap = message.getResponseMap();
		Map<String, Object> contextMap = message.getContextMap();
		contextMap.put("PluginCacheName", message.getPluginCacheName());
	}

}

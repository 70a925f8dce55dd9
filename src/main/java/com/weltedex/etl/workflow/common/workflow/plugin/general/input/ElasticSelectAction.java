/*
 * Prepares a plain select node. nodeRunBefore parses the JSON settings held in the request map's
 * "pluginPara" entry and copies the plugin name and code onto the message. It also stores the in
 * and out variable names in fields inherited from PluginActionHandler. nodeRunAfter leaves the
 * message and the process context unchanged.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;

import org.activiti.engine.delegate.DelegateExecution;

public class ElasticSelectAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(DBSelectAction.class);
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		ElasticSelectSet elasticSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticSelectSet.class);
		message.setPluginName(elasticSelectSet.getPluginName());
		message.setPluginCode(elasticSelectSet.getPluginCode());
		
		dataInVarStr = elasticSelectSet.getInValue();
		dataOutVarStr = elasticSelectSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}
}

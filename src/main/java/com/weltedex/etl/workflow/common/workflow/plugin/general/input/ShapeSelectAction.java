/*
 * Prepares a shape-file select node. nodeRunBefore parses the JSON settings stored under
 * "pluginPara", copies the plugin name and code onto the message and keeps the in and out variable
 * names in fields inherited from PluginActionHandler. nodeRunAfter makes no changes.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.shapefile.ShapeSet;

import org.activiti.engine.delegate.DelegateExecution;

public class ShapeSelectAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ShapeSelectAction.class);
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		ShapeSet shapeSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ShapeSet.class);
		message.setPluginName(shapeSet.getPluginName());
		message.setPluginCode(shapeSet.getPluginCode());
		
		dataInVarStr = shapeSet.getInValue();
		dataOutVarStr = shapeSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}
}

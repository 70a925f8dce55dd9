/*
 * Prepares a spreadsheet-select node. nodeRunBefore parses the JSON settings from the request
 * map's "pluginPara" entry, puts the plugin name and code on the message and records the in and
 * out variable names in inherited fields. nodeRunAfter sets nothing on the message or the process
 * context.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.excel.EXCELSet;

import org.activiti.engine.delegate.DelegateExecution;

public class ExcelSelectAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ExcelSelectAction.class);
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		EXCELSet excelSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), EXCELSet.class);
		message.setPluginName(excelSet.getPluginName());
		message.setPluginCode(excelSet.getPluginCode());
		
		dataInVarStr = excelSet.getInValue();
		dataOutVarStr = excelSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}
}

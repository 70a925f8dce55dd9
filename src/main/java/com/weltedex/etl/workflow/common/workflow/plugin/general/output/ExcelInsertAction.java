/*
 * Configures an Excel insert plugin node by binding the pluginPara JSON to an ExcelInsertSet and
 * copying its plugin name, code and in/out variable names onto the message and inherited fields.
 * The post-run hook does nothing.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.output;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.excel.ExcelInsertSet;

import org.activiti.engine.delegate.DelegateExecution;

public class ExcelInsertAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(ExcelInsertAction.class);
	
	
	
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
		// A null pluginPara value throws NullPointerException at toString, and invalid JSON throws
		// from fastjson.
		ExcelInsertSet excelInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ExcelInsertSet.class);
		message.setPluginName(excelInsertSet.getPluginName());
		message.setPluginCode(excelInsertSet.getPluginCode());
		// These names are kept on the handler instance until the next nodeRunBefore call on it
		// overwrites them.
		this.dataInVarStr = excelInsertSet.getInValue();
	    this.dataOutVarStr = excelInsertSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

/*
 * Handles a file-increment node. nodeRunBefore reads the node's settings object from "pluginPara",
 * sets the plugin name and code on the message and stores the in and out variable names.
 * nodeRunAfter turns a list of file paths into a data package and stores it as a process variable
 * named after the workflow code.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.plugin.utils.FileFilterUtil;
import com.weltedex.workflow.db.DBDataPackage;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.excel.EXCELIncrementSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;

public class ExcelIncrementSelectAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ExcelIncrementSelectAction.class);
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		EXCELIncrementSet excelIncrementSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), EXCELIncrementSet.class);
		message.setPluginName(excelIncrementSet.getPluginName());
		message.setPluginCode(excelIncrementSet.getPluginCode());
		
		dataInVarStr = excelIncrementSet.getInValue();
		dataOutVarStr = excelIncrementSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// By this point pluginPara must hold a JSON array of path strings, not the settings object
		// parsed in nodeRunBefore. An empty array means putList is never called, and the package
		// is built from an empty list.
		List<String> listPath = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), List.class);
		List<String> listJson = new ArrayList<String>();
		for(String path : listPath){
			FileFilterUtil.putList(listJson,
					message.getWfCode(), 
					message.getWfRunId(), 
					message.getActivitiNodeId(), 
					message.getPluginName(), 
					path, 
					null, 
					null, 
					new Date().getTime(), 
					new Date().getTime());
		}
		DBDataPackage dbDataPackage = FileFilterUtil.getDBDataPackage(listJson);
		// With workflow code wf1, the variable name is "wf1_etl_file_increment".
		context.setVariable(message.getWfCode()+"_etl_file_increment", dbDataPackage);
	}
}

/*
 * Configures a workflow plugin node from JSON: nodeRunBefore parses the pluginPara request entry
 * into a FileSet, puts its plugin name and code on the message, and keeps its in and out values in
 * the dataInVarStr and dataOutVarStr fields it inherits.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.winremote;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

public class WinRemoteToCloudFileAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(WinRemoteToCloudFileAction.class);
	
	/**
	 * A missing pluginPara entry fails on the toString call, and text that is not FileSet-shaped
	 * JSON fails inside the parser before any field is set.
	 */
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		FileSet fileSet=JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),FileSet.class);
		message.setPluginName(fileSet.getPluginName());
		message.setPluginCode(fileSet.getPluginCode());
		dataInVarStr=fileSet.getInValue();
		dataOutVarStr=fileSet.getOutValue();
	}

	/**
	 * Has no body, so no work is done at the after-run hook.
	 */
	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}

}

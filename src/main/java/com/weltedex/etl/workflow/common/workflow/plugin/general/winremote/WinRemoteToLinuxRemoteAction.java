/*
 * Prepares a plugin node from its JSON settings: the pluginPara request entry becomes a FileSet,
 * whose plugin name and code are copied onto the message and whose in and out values go into the
 * inherited dataInVarStr and dataOutVarStr.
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

public class WinRemoteToLinuxRemoteAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(WinRemoteToLinuxRemoteAction.class);
	
	/**
	 * Requires a pluginPara entry in the request map, since toString is called on it, holding JSON
	 * that maps onto FileSet.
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
	 * Empty, so nothing is done at the after-run hook.
	 */
	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}

}

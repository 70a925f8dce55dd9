/*
 * Sets up a workflow plugin node: nodeRunBefore turns the JSON in the request's pluginPara entry
 * into a FileSet, copies its plugin name and code onto the message, and stores its in and out
 * values in the inherited dataInVarStr and dataOutVarStr fields.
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

public class WinRemoteReadFileAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(WinRemoteReadFileAction.class);
	
	
	/**
	 * The pluginPara entry must be present, because toString is called on it directly, and its
	 * JSON text must map onto FileSet's fields.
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
	 * Empty, so this action adds nothing at the after-run hook.
	 */
	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}

}

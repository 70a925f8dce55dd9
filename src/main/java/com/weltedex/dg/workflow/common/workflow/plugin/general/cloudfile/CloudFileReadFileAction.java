/*
 * Sets up a plugin workflow node from its JSON configuration before it runs, and does nothing
 * after it runs. The request map's pluginPara entry is parsed into a FileSet whose name and code
 * go onto the message and whose in and out values go into inherited fields.
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.cloudfile;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.file.FileSet;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 云平台自解析
* @ClassName: CloudFileReadFileAction 
*
 */
public class CloudFileReadFileAction  extends PluginActionHandler {

	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(CloudFileReadFileAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// A missing pluginPara entry throws NullPointerException before any field is set.
		FileSet fileSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),FileSet.class);
		message.setPluginName(fileSet.getPluginName());
		message.setPluginCode(fileSet.getPluginCode());
		this.dataInVarStr = fileSet.getInValue();
		this.dataOutVarStr = fileSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		
	}

}

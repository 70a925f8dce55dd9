/*
 * Configures a transformation plugin node. nodeRunBefore binds the pluginPara JSON to a
 * TransformationSet, copies its plugin name and code onto the message, and puts its input and
 * output variable names into inherited handler fields. nodeRunAfter is empty.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.mapping.TransformationSet;

import org.activiti.engine.delegate.DelegateExecution;

public class TransModeAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(TransModeAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// A null pluginPara entry throws NullPointerException at toString, and malformed JSON
		// throws from fastjson before anything is set.
		TransformationSet transformationSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				TransformationSet.class);
		message.setPluginName(transformationSet.getPluginName());
		message.setPluginCode(transformationSet.getPluginCode());
		// These are held on the handler instance, so a later nodeRunBefore call on the same
		// instance replaces them.
		this.dataInVarStr = transformationSet.getInValue();
		this.dataOutVarStr = transformationSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

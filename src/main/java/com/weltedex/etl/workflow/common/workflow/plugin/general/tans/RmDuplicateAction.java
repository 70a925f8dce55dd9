/*
 * Configures a duplicate-removal plugin node. The pluginPara JSON becomes an RmDuplicateSet, whose
 * plugin name and code go onto the message and whose input and output variable names go into
 * inherited handler fields. Nothing further happens after the node runs.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.duplicate.RmDuplicateSet;

import org.activiti.engine.delegate.DelegateExecution;

public class RmDuplicateAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(RmDuplicateAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// Parsing happens before any assignment, so a null entry or malformed JSON throws with the
		// message and fields unchanged.
		RmDuplicateSet rmDuplicateSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				RmDuplicateSet.class);
		message.setPluginName(rmDuplicateSet.getPluginName());
		message.setPluginCode(rmDuplicateSet.getPluginCode());
		this.dataInVarStr = rmDuplicateSet.getInValue();
		this.dataOutVarStr = rmDuplicateSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

/*
 * Configures a data-encryption plugin node. nodeRunBefore binds the pluginPara JSON to a
 * DataEncryptSet and moves its plugin name, code and in/out variable names onto the message and
 * inherited fields. nodeRunAfter does nothing.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataEncryptSet;

import org.activiti.engine.delegate.DelegateExecution;

public class DataEncryptAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(DataEncryptAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		DataEncryptSet dataEncryptSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				DataEncryptSet.class);
		message.setPluginName(dataEncryptSet.getPluginName());
		message.setPluginCode(dataEncryptSet.getPluginCode());
		// The in and out names go into fields of the handler instance, not the message, and stay
		// there until the next nodeRunBefore on this instance.
		this.dataInVarStr = dataEncryptSet.getInValue();
		this.dataOutVarStr = dataEncryptSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

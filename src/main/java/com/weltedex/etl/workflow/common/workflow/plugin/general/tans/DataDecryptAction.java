/*
 * Configures a data-decryption plugin node by binding the pluginPara JSON to a DataDecryptSet. Its
 * plugin name and code are copied onto the message, and its input and output variable names go
 * into inherited handler fields. Nothing is done after the node runs.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataDecryptSet;

import org.activiti.engine.delegate.DelegateExecution;

public class DataDecryptAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(DataDecryptAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// Fails with NullPointerException if pluginPara is absent, and with a fastjson exception
		// on malformed JSON, before anything is set.
		DataDecryptSet dataDecryptSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				DataDecryptSet.class);
		message.setPluginName(dataDecryptSet.getPluginName());
		message.setPluginCode(dataDecryptSet.getPluginCode());
		this.dataInVarStr = dataDecryptSet.getInValue();
		this.dataOutVarStr = dataDecryptSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

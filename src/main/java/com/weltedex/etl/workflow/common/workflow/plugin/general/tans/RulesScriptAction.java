/*
 * Configures a rules-script plugin node. The pluginPara JSON is bound to a DBInsertSet, whose
 * plugin name and code are set on the message and whose in/out variable names are stored in
 * inherited handler fields. The post-run hook does nothing.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import org.activiti.engine.delegate.DelegateExecution;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * @desc 规则脚本
 *
 */
public class RulesScriptAction extends PluginActionHandler {

	private static final Logger log = LogManager.getLogger(RulesScriptAction.class);


	public RulesScriptAction() {
		super();
	}

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {

		// Only the plugin name, the code and the two variable names are read from the parsed
		// settings. A null entry throws at toString.
		DBInsertSet dbInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				DBInsertSet.class);
		message.setPluginName(dbInsertSet.getPluginName());
		message.setPluginCode(dbInsertSet.getPluginCode());
		dataInVarStr = dbInsertSet.getInValue();
		dataOutVarStr = dbInsertSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

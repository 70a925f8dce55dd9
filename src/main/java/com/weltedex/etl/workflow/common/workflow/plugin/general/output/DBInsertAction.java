/*
 * Configures a database-insert plugin node. Before the node runs, its JSON settings become a
 * DBInsertSet, and the set's plugin name and code are copied onto the message while its in/out
 * variable names go into inherited handler fields. After the node runs, the plugin cache name is
 * published to the shared context map.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.output;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DBInsertAction extends PluginActionHandler {

	private static final Logger log = LogManager.getLogger(DBInsertAction.class);

	private static final int DEFAULT_RANGE = 20000;

	public Expression sql;

	public Expression pageArrayOutVar;

	public Expression pageSize;

	public String pluginName = "DBCount";

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		// A null pluginPara entry makes toString throw NullPointerException, and malformed JSON
		// makes fastjson throw before any name, code or field is set.
		DBInsertSet dbInsertSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				DBInsertSet.class);
		message.setPluginName(dbInsertSet.getPluginName());
		message.setPluginCode(dbInsertSet.getPluginCode());
		dataInVarStr = dbInsertSet.getInValue();
		dataOutVarStr = dbInsertSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		log.info("开始执行【nodeRunAfter】......");

		Map<String, Object> resultMap = message.getResponseMap();

		Map<String, Object> contextMap = message.getContextMap();
		// Stored under this key so anything reading the context map afterwards can find the
		// message's cache name.
		contextMap.put("PluginCacheName", message.getPluginCacheName());
	}
}

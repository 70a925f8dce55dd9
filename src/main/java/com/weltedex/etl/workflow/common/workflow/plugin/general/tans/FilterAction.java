/*
 * Configures a filter plugin node by turning the pluginPara JSON into a FilterSet. Its plugin name
 * and code are copied onto the message, and its in/out variable names go into inherited handler
 * fields. The post-run hook is empty.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.filter.FilterSet;

import org.activiti.engine.delegate.DelegateExecution;

public class FilterAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(FilterAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {

		// A missing pluginPara throws NullPointerException at toString, and bad JSON throws from
		// fastjson before any assignment.
		FilterSet filterSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), FilterSet.class);
		message.setPluginName(filterSet.getPluginName());
		message.setPluginCode(filterSet.getPluginCode());
		this.dataInVarStr = filterSet.getInValue();
		this.dataOutVarStr = filterSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

/*
 * Configures an aggregation plugin node. The pluginPara JSON is bound to an AggregationSet, whose
 * plugin name and code are written to the message and whose in/out variable names are stored in
 * inherited handler fields. The post-run hook is empty, so the node leaves the context map
 * untouched.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.tans;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.tans.aggregation.AggregationSet;

import org.activiti.engine.delegate.DelegateExecution;

public class AggregationAction extends PluginActionHandler {
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(AggregationAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		AggregationSet aggregationSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(),
				AggregationSet.class);
		message.setPluginName(aggregationSet.getPluginName());
		message.setPluginCode(aggregationSet.getPluginCode());
		// These assignments overwrite whatever names an earlier call left on this handler
		// instance.
		this.dataInVarStr = aggregationSet.getInValue();
		this.dataOutVarStr = aggregationSet.getOutValue();
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {

	}
}

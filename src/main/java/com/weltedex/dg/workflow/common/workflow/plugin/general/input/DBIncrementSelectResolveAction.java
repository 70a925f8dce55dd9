/*
 * Runs the incremental query-resolution plugin. nodeRunBefore reads the "pluginPara" settings,
 * injects the stored increment value for this workflow and node, and writes the settings back to
 * the request. nodeRunAfter builds the DgIncrementer list for "<wfCode>_increment_counter" as
 * DBIncrementSelectAction does. It then copies the result found under the message's output name
 * into a process variable of the same name. When that result is present, it also stores the
 * generated SQL, its page parameters and the increment field type in the "incrementSelectResolve"
 * variable, which DBSelectExecuteAction uses as its parameter map when its input type is not "0".
 */
package com.weltedex.dg.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.entity.dg.DgIncrementer;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.dbselect.DBIncrementSelectSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 增量查询解析插件
 * */
public class DBIncrementSelectResolveAction extends PluginActionHandler {

	private static LoggerAdapter log = LoggerAdapterFacory
			.getLoggerAdapter(DBIncrementSelectResolveAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message,
			DelegateExecution context) throws ActionException,
			DubboProviderException {
		DBIncrementSelectSet dBIncrementSelectSet = JSON.parseObject(message
				.getRequestMap().get("pluginPara").toString(),
				DBIncrementSelectSet.class);
		message.setPluginName(dBIncrementSelectSet.getPluginName());
		message.setPluginCode(dBIncrementSelectSet.getPluginCode());
		this.dataInVarStr = dBIncrementSelectSet.getInValue();
		this.dataOutVarStr = dBIncrementSelectSet.getOutValue();
		// Null when no incrementer record exists yet for this workflow and node.
		Long maxValue = findMaxIncrmentValue(message.getWfCode(),
				message.getActivitiNodeId());
		dBIncrementSelectSet.setIncrementFielValue(maxValue);
		// Written back so that nodeRunAfter parses settings that already carry the looked-up
		// value.
		message.getRequestMap().put("pluginPara",
				JSON.toJSONString(dBIncrementSelectSet));

	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message,
			DelegateExecution context) throws ActionException {
		DBIncrementSelectSet dBIncrementSelectSet = JSON.parseObject(message
				.getRequestMap().get("pluginPara").toString(),
				DBIncrementSelectSet.class);
		List<DgIncrementer> dgIncrementerList = new ArrayList<DgIncrementer>();
		DgIncrementer dgIncrementer = new DgIncrementer();
		dgIncrementer.setWorkflowCode(message.getWfCode());
		dgIncrementer.setNodeCode(message.getActivitiNodeId());
		dgIncrementer.setIncrementFeldType(dBIncrementSelectSet
				.getIncrementFieldType());
		dgIncrementer.setIncrementerValue(dBIncrementSelectSet
				.getIncrementFielValue());
		dgIncrementer.setCreateDate(new Date());
		dgIncrementerList.add(dgIncrementer);
		// The counter list is set even when the response holds no result under the output name.
		context.setVariable(message.getWfCode() + "_increment_counter",
				dgIncrementerList);
		//输出查询结果集列表，输出绑定流程变量
		String resolveOutValue = message.getOutValue();
		Map resolveMap = message.getResponseMap();
		Object obj = resolveMap.get(resolveOutValue);
		// When the response has nothing under that key, neither the output variable nor
		// "incrementSelectResolve" is set, so values from an earlier run stay in place.
		if (null != obj) {
			// The cast is unchecked because generics are erased; the object is stored as it is.
			context.setVariable(resolveOutValue, (List<Map<String, Object>>)obj);
			//指定流程变量，保存生成查询SQL变量及参数变量，输出绑定
			Map map = new HashMap<String,Object>();
			map.put("incrementSelectResolveValue", resolveMap.get("incrementSelectResolve"));
			map.put("incrementSelectResolvePageSqlParamsValue", resolveMap.get("incrementSelectResolvePageSqlParams"));
			map.put("incrementSelectResolveValueType", dBIncrementSelectSet.getIncrementFieldType());
			context.setVariable("incrementSelectResolve", map);
		}
	}

	/**
	 * Same lookup as in DBIncrementSelectAction: the value of the first record for the
	 * workflow/node pair, or null when there is none.
	 */
	public Long findMaxIncrmentValue(String workFlowCode, String nodeCode)
			throws DubboProviderException {
		Long maxValue = null;
		Map<String, Object> map = Maps.newHashMap();
		map.put("workflowCode", workFlowCode);
		map.put("nodeCode", nodeCode);
		List<DgIncrementer> list = null;
		list = DgConsumer.getDgIncrementerProvider().findByMap(map);
		if (list != null && list.size() > 0) {
			maxValue = list.get(0).getIncrementerValue();
		}
		return maxValue;
	}
}

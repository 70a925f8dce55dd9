/*
 * Runs the database incremental-query plugin in two halves around the node's work. nodeRunBefore
 * parses the "pluginPara" JSON settings, looks up the stored increment value for this workflow
 * code and node, writes it into the settings and serializes them back into the request.
 * nodeRunAfter parses those settings again and places a single DgIncrementer record in the process
 * variable "<wfCode>_increment_counter" without saving it; DBIncrementSelectCounterAction persists
 * that list. The before step must run first, because the after step reads the value it wrote back.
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
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 增量查询插件
 * */
public class DBIncrementSelectAction extends PluginActionHandler {

	private static LoggerAdapter log = LoggerAdapterFacory
			.getLoggerAdapter(DBIncrementSelectAction.class);

	@Override
	public void nodeRunBefore(WorkFlowParameter message,
			DelegateExecution context) throws ActionException,
			DubboProviderException {
		DBIncrementSelectSet incrementSelectSet = JSON.parseObject(
				message.getRequestMap().get("pluginPara").toString(),
				DBIncrementSelectSet.class);
		message.setPluginName(incrementSelectSet.getPluginName());
		message.setPluginCode(incrementSelectSet.getPluginCode());
		this.dataInVarStr = incrementSelectSet.getInValue();
		this.dataOutVarStr = incrementSelectSet.getOutValue();
		//获取增量字段最大值
		Long maxValue = findMaxIncrmentValue(message.getWfCode(),
				message.getActivitiNodeId());
		// maxValue is null when no record exists yet for this workflow and node, for example on a
		// node's first run, so the settings then carry a null increment value.
		incrementSelectSet.setIncrementFielValue(maxValue);
		//parameter保存插件配置信息
		message.getRequestMap().put("pluginPara",JSON.toJSONString(incrementSelectSet));
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message,
			DelegateExecution context) throws ActionException {
		// The increment value read here is whatever "pluginPara" holds at this point, which
		// nodeRunBefore set.
		DBIncrementSelectSet incrementSelectSet = JSON.parseObject(
				message.getRequestMap().get("pluginPara").toString(),
				DBIncrementSelectSet.class);
		List<DgIncrementer> dgIncrementerList = new ArrayList<DgIncrementer>();
		DgIncrementer dgIncrementer = new DgIncrementer();
		dgIncrementer.setWorkflowCode(message.getWfCode());
		dgIncrementer.setNodeCode(message.getActivitiNodeId());
		dgIncrementer.setIncrementFeldType(incrementSelectSet
				.getIncrementFieldType());
		dgIncrementer.setIncrementerValue(incrementSelectSet
				.getIncrementFielValue());
		dgIncrementer.setCreateDate(new Date());
		dgIncrementerList.add(dgIncrementer);
		// Replaces any earlier list under this key. The name is the workflow code plus
		// "_increment_counter", so wfCode "wf01" gives "wf01_increment_counter".
		context.setVariable(message.getWfCode() + "_increment_counter",
				dgIncrementerList);
	}

	/**
	 * Queries the incrementer provider for records matching both workflowCode and nodeCode and
	 * returns the incrementer value of the first record in the list. It returns null when the list
	 * is null or empty. No sorting happens here, so which record is used depends on the order the
	 * provider returns.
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

/*
 * Keeps an incremental bookmark for a select-and-resolve node, with the same before and after
 * steps as the increment-select handler. Before the node runs, the last stored incrementer value
 * for this workflow and node is fetched and written into the serialized "pluginPara" settings.
 * Afterwards those settings are parsed again, and the value, a zero- or one-element incrementer
 * list and chosen response entries become process variables whose names start with the workflow
 * code.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlIncrementer;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticIncrementSelectSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class ElasticSelectResolveAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ElasticSelectResolveAction.class);
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException, DubboProviderException {
		ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticIncrementSelectSet.class);
		message.setPluginName(elasticIncrementSelectSet.getPluginName());
		message.setPluginCode(elasticIncrementSelectSet.getPluginCode());
		
		dataInVarStr = elasticIncrementSelectSet.getInValue();
		dataOutVarStr = elasticIncrementSelectSet.getOutValue();
		
		// The value may be null when nothing has been stored yet. That null is written both to the
		// process variable and into the settings.
		Long maxValue = findMaxIncrmentValue(message.getWfCode(), message.getActivitiNodeId());
		elasticIncrementSelectSet.setIncrementFielValue(maxValue);
		context.setVariable(message.getWfCode()+"IncrementFielValue", maxValue);
		
		// Replacing pluginPara is required, because nodeRunAfter reads the increment value only
		// from this entry, not from the context.
		message.getRequestMap().put("pluginPara", JSON.toJSONString(elasticIncrementSelectSet));
	}

	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticIncrementSelectSet.class);
		
		List<EtlIncrementer> etlIncrementerList = new ArrayList<EtlIncrementer>();
		// Checking for null before the comparison prevents a NullPointerException when the Long is
		// unboxed. For example, a stored value of 0 yields one record, while null or -1 yields an
		// empty list.
		if(null != elasticIncrementSelectSet.getIncrementFielValue() && elasticIncrementSelectSet.getIncrementFielValue() >= 0){
			EtlIncrementer etlIncrementer = new EtlIncrementer();
			etlIncrementer.setWorkflowCode(message.getWfCode());
			etlIncrementer.setNodeCode(message.getActivitiNodeId());
			etlIncrementer.setIncrementFeldType(elasticIncrementSelectSet.getIncrementFieldType());
			etlIncrementer.setIncrementerValue(elasticIncrementSelectSet.getIncrementFielValue());
			etlIncrementer.setCreateDate(new Date());
			
			etlIncrementerList.add(etlIncrementer);
		}
		
		context.setVariable(message.getWfCode()+"IncrementFielMaxValue", elasticIncrementSelectSet.getIncrementFielValue());
		context.setVariable(message.getWfCode()+"_increment_counter", etlIncrementerList);

		String resolveOutValue = message.getOutValue();
		Map resolveMap = message.getResponseMap();
		// The process variable takes the name of the message's out value and holds the response
		// entry stored under that same key.
		context.setVariable(resolveOutValue, resolveMap.get(resolveOutValue));
		context.setVariable("elasticIncrementValue", resolveMap.get("elasticIncrementValue"));
	}

	/**
	 * Builds a query map from the workflow and node codes and returns the first matching record's
	 * value, or null when nothing matches.
	 */
	public Long findMaxIncrmentValue(String workFlowCode, String nodeCode) throws DubboProviderException {
		Long maxValue = null;
		Map<String, Object> map = Maps.newHashMap();
		map.put("workflowCode", workFlowCode);
		map.put("nodeCode", nodeCode);
		List<EtlIncrementer> list = null;
		list = ETLConsumer.getEtlIncrementerProvider().findByMap(map);
		  
		if( list!=null && list.size()>0 ){
			maxValue = list.get(0).getIncrementerValue();
		}
		
		return maxValue;
	}
	
}

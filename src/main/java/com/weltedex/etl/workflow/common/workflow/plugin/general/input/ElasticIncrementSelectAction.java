/*
 * Carries an incremental bookmark across runs of one workflow node. nodeRunBefore parses the
 * node's JSON settings from the request map's "pluginPara" entry, looks up the stored incrementer
 * value for this workflow and node, puts it into the settings and writes them back. nodeRunAfter
 * reads that entry again and publishes the value, a record for saving it, and response entries as
 * process variables keyed by the workflow code, so it depends on nodeRunBefore having run first.
 */
package com.weltedex.etl.workflow.common.workflow.plugin.general.input;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlIncrementer;
import com.weltedex.etl.workflow.common.workflow.PluginActionHandler;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticIncrementSelectSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class ElasticIncrementSelectAction extends PluginActionHandler {
	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ElasticIncrementSelectAction.class);
	@Override
	public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException, DubboProviderException {
		ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticIncrementSelectSet.class);
		message.setPluginName(elasticIncrementSelectSet.getPluginName());
		message.setPluginCode(elasticIncrementSelectSet.getPluginCode());
		
		dataInVarStr = elasticIncrementSelectSet.getInValue();
		dataOutVarStr = elasticIncrementSelectSet.getOutValue();
		
		Long maxValue = findMaxIncrmentValue(message.getWfCode(), message.getActivitiNodeId());
		elasticIncrementSelectSet.setIncrementFielValue(maxValue);
		context.setVariable(message.getWfCode()+"IncrementFielValue", maxValue);
		
		// Serializing the settings back into pluginPara is how nodeRunAfter, which parses that
		// entry again, sees the looked-up value; a null lookup stays null there.
		message.getRequestMap().put("pluginPara", JSON.toJSONString(elasticIncrementSelectSet));
	}
	
	@Override
	public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
		ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticIncrementSelectSet.class);
		
		List<EtlIncrementer> etlIncrementerList = new ArrayList<EtlIncrementer>();
		// The null test must come first because the comparison unboxes the Long. A first run with
		// no stored record gives null, so the list stays empty; 0 is still recorded, a negative
		// value is not.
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
		// Keyed by workflow code, so code wf1 gives "wf1_increment_counter"; the list holds zero
		// or one record.
		context.setVariable(message.getWfCode()+"_increment_counter", etlIncrementerList);
		
		String resolveOutValue = message.getOutValue();
		Map resolveMap = message.getResponseMap();
		// Copies the response entry named by the message's out value into a process variable of
		// the same name.
		context.setVariable(resolveOutValue, resolveMap.get(resolveOutValue));
		context.setVariable("elasticIncrementValue", resolveMap.get("elasticIncrementValue"));
	}

	/**
	 * Queries incrementer records by workflow and node code and returns the value of the first
	 * record in the provider's list. It returns null when the list is null or empty, and which
	 * record comes first is up to the provider.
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

/*
 * Drives incremental Elasticsearch querying through process variables. nodeRunBefore looks up the
 * stored increment value for this workflow and node and puts it both in the settings and in
 * "<wfCode>IncrementFielValue". nodeRunAfter reads the settings again and queues a DgIncrementer
 * in "<wfCode>_increment_counter" only when the value is non-null and not negative. It also
 * records the same value as "<wfCode>IncrementFielMaxValue" and binds the output result and the
 * "elasticIncrementValue" response entry to process variables. These variable names must match
 * what ElasticExecuteAction and DBIncrementSelectCounterAction read.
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
import com.weltedex.workflow.workflowui.input.indexdb.ElasticIncrementSelectSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * ElasticSearch查询增量计数插件调用类
 */
public class ElasticIncrementSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(ElasticIncrementSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context) throws ActionException, DubboProviderException {
        ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticIncrementSelectSet.class);
        message.setPluginName(elasticIncrementSelectSet.getPluginName());
        message.setPluginCode(elasticIncrementSelectSet.getPluginCode());
        this.dataInVarStr = elasticIncrementSelectSet.getInValue();
        this.dataOutVarStr = elasticIncrementSelectSet.getOutValue();
        //获取介质中最大增量字段值
        Long maxValue = findMaxIncrmentValue(message.getWfCode(), message.getActivitiNodeId());
        elasticIncrementSelectSet.setIncrementFielValue(maxValue);
        //增量字段保存到变量中供elastic查询插件调用使用并通过流程变量连接
        context.setVariable(message.getWfCode() + "IncrementFielValue",maxValue);
        // Written back so that nodeRunAfter and any later reader of "pluginPara" see the looked-up
        // value.
        message.getRequestMap().put("pluginPara",JSON.toJSONString(elasticIncrementSelectSet));

    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(message.getRequestMap().get("pluginPara").toString(), ElasticIncrementSelectSet.class);
        List<DgIncrementer> dgIncrementerList = new ArrayList<DgIncrementer>();
        /*
            如果无法获取到查询增量字段 不更新增量计数表
         */
        if(null != elasticIncrementSelectSet.getIncrementFielValue() && elasticIncrementSelectSet.getIncrementFielValue() >= 0) {
            DgIncrementer dgIncrementer = new DgIncrementer();
            dgIncrementer.setWorkflowCode(message.getWfCode());
            dgIncrementer.setNodeCode(message.getActivitiNodeId());
            dgIncrementer.setIncrementFeldType(elasticIncrementSelectSet.getIncrementFieldType());
            dgIncrementer.setIncrementerValue(elasticIncrementSelectSet.getIncrementFielValue());
            dgIncrementer.setCreateDate(new Date());
            //保存计数器对象，供增量计数插件使用
            dgIncrementerList.add(dgIncrementer);
        }
        //指定流程变量，保存本次查询增量最大值及本次查询到增量结果最大值
        context.setVariable(message.getWfCode() + "IncrementFielMaxValue",elasticIncrementSelectSet.getIncrementFielValue());
        // An empty list is still stored, replacing any list already under this key.
        context.setVariable(message.getWfCode() + "_increment_counter",dgIncrementerList);
        //输出查询结果集列表，输出绑定流程变量
        String resolveOutValue = message.getOutValue();
        Map resolveMap = message.getResponseMap();
        // The response entry under the output name becomes a process variable of the same name,
        // set to null when the entry is absent.
        context.setVariable(resolveOutValue, resolveMap.get(resolveOutValue));
        // The builder list from the response is kept for ElasticExecuteAction, which passes it on
        // as its query builder list.
        context.setVariable("elasticIncrementValue",resolveMap.get("elasticIncrementValue"));
    }
    /**
     * Returns the incrementer value of the first record the provider returns for this workflow and
     * node, or null when there are none.
     */
    public Long findMaxIncrmentValue(String workFlowCode, String nodeCode) throws DubboProviderException {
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

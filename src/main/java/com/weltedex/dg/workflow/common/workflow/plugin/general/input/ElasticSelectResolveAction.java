/*
 * Elastic input handler that carries a stored increment value through one node run so reads can be
 * incremental. nodeRunBefore asks the incrementer provider for the saved value of this workflow
 * code and node id, puts it into the settings and a process variable, and writes the settings back
 * into "pluginPara". nodeRunAfter parses "pluginPara" again and turns the value it finds there
 * into an incrementer record. It publishes that record list and the value as process variables,
 * along with results taken from the response map. The after step therefore depends on what the
 * before step wrote.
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
 * elastic输入插件
 * 支持增量输入
 *
 */
public class ElasticSelectResolveAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
        .getLoggerAdapter(ElasticSelectResolveAction.class);

    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
        throws ActionException, DubboProviderException {
        ElasticIncrementSelectSet elasticIncrementSelectSet = JSON
            .parseObject(message.getRequestMap().get("pluginPara").toString(),
                ElasticIncrementSelectSet.class);
        message.setPluginName(elasticIncrementSelectSet.getPluginName());
        message.setPluginCode(elasticIncrementSelectSet.getPluginCode());
        dataInVarStr=elasticIncrementSelectSet.getInValue();
        dataOutVarStr=elasticIncrementSelectSet.getOutValue();
        //查询增量值
        Long maxValue = this.findMaxIncrmentValue(
            message.getWfCode(),
            message.getActivitiNodeId());
        //将查询到的增量值设置详细信息中
        elasticIncrementSelectSet.setIncrementFielValue(maxValue);
        //放入流程变量
        context.setVariable(message.getWfCode() + "IncrementFielValue", maxValue);
        // Re-serializing the settings makes the looked-up value travel inside "pluginPara" to
        // later readers, nodeRunAfter among them.
        message.getRequestMap().put(
            "pluginPara", JSON.toJSONString(elasticIncrementSelectSet));
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
        throws ActionException {
        // Parses again instead of reusing the earlier object, so it sees whatever "pluginPara"
        // holds at this point.
        ElasticIncrementSelectSet elasticIncrementSelectSet = JSON
            .parseObject(message.getRequestMap().get("pluginPara").toString(),
                ElasticIncrementSelectSet.class);

        List<DgIncrementer> dgIncrementerList = new ArrayList<DgIncrementer>();
        //创建增量值
        if (null != elasticIncrementSelectSet.getIncrementFielValue()
            && elasticIncrementSelectSet.getIncrementFielValue() >= 0) {
            DgIncrementer dgIncrementer = new DgIncrementer();
            dgIncrementer.setWorkflowCode(message.getWfCode());
            dgIncrementer.setNodeCode(message.getActivitiNodeId());
            dgIncrementer
                .setIncrementFeldType(elasticIncrementSelectSet.getIncrementFieldType());
            dgIncrementer.setIncrementerValue(elasticIncrementSelectSet.getIncrementFielValue());
            dgIncrementer.setCreateDate(new Date());
            dgIncrementerList.add(dgIncrementer);
        }

        // 将需要保存的增量计算器保存到上下文中
        context.setVariable(message.getWfCode() + "IncrementFielMaxValue",
            elasticIncrementSelectSet.getIncrementFielValue());
        // The list holds zero or one record.
        context.setVariable(message.getWfCode() + "_increment_counter",
            dgIncrementerList);

        //设置输入全局变量
        String resolveOutValue = message.getOutValue();
        Map resolveMap = message.getResponseMap();
        // Copies the response entry keyed by the message's output value name into a process
        // variable of that same name. A missing entry stores null.
        context.setVariable(resolveOutValue, resolveMap.get(resolveOutValue));

        //设置全局变量
        context.setVariable("elasticIncrementValue", resolveMap.get("elasticIncrementValue"));
    }

    /**
     * 查询最大的增量值
     *
     * @param workFlowCode
     * @param nodeCode
     */
    public Long findMaxIncrmentValue(String workFlowCode, String nodeCode)
        throws DubboProviderException {
        Long maxValue = null;
        //创建查询条件map
        Map<String, Object> map = Maps.newHashMap();
        map.put("workflowCode", workFlowCode);
        map.put("nodeCode", nodeCode);

        List<DgIncrementer> list = null;
        //通过增量提供者查询
        list = DgConsumer.getDgIncrementerProvider().findByMap(map);
        // Takes the first record the provider returns and compares nothing itself, so which value
        // counts as the maximum depends on the provider's ordering. An empty or null list yields
        // null.
        if (list != null && list.size() > 0) {
            maxValue = list.get(0).getIncrementerValue();
        }
        return maxValue;
    }
}

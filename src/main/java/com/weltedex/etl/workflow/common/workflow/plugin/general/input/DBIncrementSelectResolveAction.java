/*
 * Works like DBIncrementSelectAction and also publishes the resolved result of the node. Before
 * the run, the last stored increment value is loaded and injected into "pluginPara". After the
 * run, one EtlIncrementer is staged under "<wfCode>_increment_counter". The response entry named
 * by the message's out value is copied into a process variable of the same name. When that entry
 * exists, an "incrementSelectResolve" map is also stored, holding the resolved increment value and
 * field type, and DBSelectExecuteAction uses it as its parameter map.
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
import com.weltedex.workflow.workflowui.input.dbselect.DBIncrementSelectSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class DBIncrementSelectResolveAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(DBIncrementSelectResolveAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException, DubboProviderException {
        DBIncrementSelectSet dBIncrementSelectSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBIncrementSelectSet.class);
        message.setPluginName(dBIncrementSelectSet.getPluginName());
        message.setPluginCode(dBIncrementSelectSet.getPluginCode());
        this.dataInVarStr = dBIncrementSelectSet.getInValue();
        this.dataOutVarStr = dBIncrementSelectSet.getOutValue();
        //获取递增字段的上一次最大值
        Long maxValue= findMaxIncrmentValue(message.getWfCode(), message.getActivitiNodeId());
        // Null when no earlier record exists for this workflow and node.
        dBIncrementSelectSet.setIncrementFielValue(maxValue);
        // Serializing back into "pluginPara" is how the node receives the injected value.
        message.getRequestMap().put("pluginPara",JSON.toJSONString(dBIncrementSelectSet));
    }


    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {
        // Re-parsed so the staged value reflects the entry as it stands after the node ran.
        DBIncrementSelectSet dBIncrementSelectSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBIncrementSelectSet.class);

        //变量增量计数器
        List<EtlIncrementer> etlIncrementerList = new ArrayList<>();
        // Exactly one record is staged per run; a later save stores it with this run's date.
        EtlIncrementer etlIncrementer = new EtlIncrementer();
        etlIncrementer.setWorkflowCode(message.getWfCode());
        etlIncrementer.setNodeCode(message.getActivitiNodeId());
        etlIncrementer.setIncrementFeldType(dBIncrementSelectSet.getIncrementFieldType());
        etlIncrementer.setIncrementerValue(dBIncrementSelectSet.getIncrementFielValue());
        etlIncrementer.setCreateDate(new Date());
        etlIncrementerList.add(etlIncrementer);
        context.setVariable(message.getWfCode()+"_increment_counter",etlIncrementerList);
        //将SQL解析结果数据寫入diagram流程变量中
        String resolveOutValue=message.getOutValue();
        // The response map is filled by the node; its key is the message's out value.
        Map resolveMap=message.getResponseMap();
        Object obj=resolveMap.get(resolveOutValue);
        // When the entry is missing, neither variable is set, and any earlier value of them in the
        // execution is left unchanged.
        if(null!=obj){
            // The cast to List is checked at runtime, so a non-list entry throws
            // ClassCastException here.
            context.setVariable(resolveOutValue, (List<Object>) obj);
            Map map=new HashMap();
            // The resolved value may be null if the response lacks "incrementSelectResolve"; the
            // type comes from the plugin settings, not from the response.
            map.put("incrementSelectResolveValue", resolveMap.get("incrementSelectResolve"));
            map.put("incrementSelectResolveValueType", dBIncrementSelectSet.getIncrementFieldType());
            context.setVariable("incrementSelectResolve", map);
        }
    }
    /**
     * Returns the value of the first record the provider gives for this workflow and node, or null
     * when there is none; no comparison of values happens here.
     */
    public Long findMaxIncrmentValue(String workFlowCode,String nodeCode) throws DubboProviderException{
        Long maxValue=null;
        Map<String, Object> map = Maps.newHashMap();
        map.put("workflowCode", workFlowCode);
        map.put("nodeCode", nodeCode);
        List<EtlIncrementer> list = null;

        list = ETLConsumer.getEtlIncrementerProvider().findByMap(map);
        if (list != null && list.size() > 0) {
            maxValue=list.get(0).getIncrementerValue();
        }
        return maxValue;

    }

}

/*
 * Runs an incremental database select by carrying a stored increment value into the node and
 * queuing the new value for saving. nodeRunBefore parses the settings and looks up the last stored
 * value for this workflow and node. It writes that value into the settings and serializes them
 * back into "pluginPara" so the node receives it. nodeRunAfter reads "pluginPara" back and wraps
 * the increment field type and value in one EtlIncrementer. It stores that record as
 * "<wfCode>_increment_counter", which DBIncrementSelectCounterAction later saves.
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
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

public class DBIncrementSelectAction extends PluginActionHandler {

    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(DBIncrementSelectAction.class);


    @Override
    public void nodeRunBefore(WorkFlowParameter message, DelegateExecution context)
            throws ActionException, DubboProviderException {

        DBIncrementSelectSet incrementSelectSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBIncrementSelectSet.class);
        message.setPluginName(incrementSelectSet.getPluginName());
        message.setPluginCode(incrementSelectSet.getPluginCode());
        this.dataInVarStr = incrementSelectSet.getInValue();
        this.dataOutVarStr = incrementSelectSet.getOutValue();
        //获取递增字段的上一次最大值
        Long maxValue= findMaxIncrmentValue(message.getWfCode(), message.getActivitiNodeId());
        // A null result (no earlier record for this workflow and node) is written as is, so the
        // first run carries no starting value.
        incrementSelectSet.setIncrementFielValue(maxValue);
        // Replacing the entry is what passes the value to the node; nodeRunAfter later reads the
        // value from this same entry.
        message.getRequestMap().put("pluginPara",JSON.toJSONString(incrementSelectSet));
    }

    @Override
    public void nodeRunAfter(WorkFlowParameter message, DelegateExecution context)
            throws ActionException {
        // The value recorded is whatever "pluginPara" holds after the node ran, so any value the
        // node wrote there replaces the one loaded before.
        DBIncrementSelectSet incrementSelectSet = JSON
                .parseObject(message.getRequestMap().get("pluginPara").toString(), DBIncrementSelectSet.class);

        List<EtlIncrementer> etlIncrementerList = new ArrayList<>();
        EtlIncrementer etlIncrementer = new EtlIncrementer();
        etlIncrementer.setWorkflowCode(message.getWfCode());
        etlIncrementer.setNodeCode(message.getActivitiNodeId());
        etlIncrementer.setIncrementFeldType(incrementSelectSet.getIncrementFieldType());
        etlIncrementer.setIncrementerValue(incrementSelectSet.getIncrementFielValue());
        etlIncrementer.setCreateDate(new Date());
        etlIncrementerList.add(etlIncrementer);
        // Nothing is saved here; the list is only staged in the execution, for example under
        // "wf01_increment_counter".
        context.setVariable(message.getWfCode()+"_increment_counter",etlIncrementerList);
    }
    /**
     * Queries the provider by workflowCode and nodeCode and returns the value of the first record
     * it gets back. It does not compare values itself, and it returns null when the result is null
     * or empty.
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

/*
 * Builds run-log records for whole workflows and for single plugin steps from a WorkFlowParameter,
 * serializes them to JSON with fastjson and publishes them to Kafka. Each public sender converts
 * the parameter through its private builder and logs the JSON. It then looks up the topic name
 * from configuration and sends only when that topic is non-empty. The two paths use separate topic
 * keys, so plugin and workflow records go to different topics. Every failure during building or
 * sending is logged and swallowed, so callers never see an exception from a failed log send.
 */
package com.weltedex.etl.workflow.common.wflog;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.kafka.producer.ProducerUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendWorkFlowLog {
    private static Logger log = LoggerFactory.getLogger(SendWorkFlowLog.class);

    /**
     * Called once per plugin step; a ClassCastException from a counter in the response map lands
     * in the catch below, so that step's record is not sent.
     */
    public static void sendWorkFlowPluginLog(WorkFlowParameter message) {
        try {
            String mess = getMessPluginLogInfo(message);
            log.info("日志信息："+ JSON.toJSONString(mess));
            // A missing or empty topic setting disables publishing, but the record is still built
            // and logged locally.
            String topic =ConfigHelper.getKafkaParameter("etl_plugin_log_content");
            if(topic!=null&&!"".equals(topic)) {
                ProducerUtil producerUtil=ProducerUtil.getInstance();
                producerUtil.sendMessage(topic,mess);
            }
        }catch (Exception e){
            log.error("send workflow log to MQ error!",e);
            e.printStackTrace();
        }
    }
    public static void sendWorkFlowLog(WorkFlowParameter message) throws Exception {
        try {
            String mess = getMessWorkFlowLogInfo(message);
            log.info("日志信息："+ JSON.toJSONString(mess));
            String topic =ConfigHelper.getKafkaParameter("etl_wf_log_content");
            if(topic!=null&&!"".equals(topic)) {
                ProducerUtil producerUtil=ProducerUtil.getInstance();
                producerUtil.sendMessage(topic,mess);
            }
        }catch (Exception e){
            log.error("send workflow log to Kafka error!",e);
            e.printStackTrace();
        }
    }

    /**
     * Start time comes from the parameter, while both the creation date and the end time are the
     * moment of serialization, so the end time reflects when the log is built rather than any end
     * time stored on the parameter.
     */
    private static String  getMessWorkFlowLogInfo(WorkFlowParameter message){
        EtlWorkflowRunLog workflowRunLog = new EtlWorkflowRunLog();
        workflowRunLog.setWorkflowCode(message.getWfCode());
        workflowRunLog.setWorkflowRunCode(message.getWfRunId());
        workflowRunLog.setCreateDate(new Date());
        workflowRunLog.setStartTime(message.getStartRunDateTime());
        workflowRunLog.setEndTime(new Date());
        workflowRunLog.setWorkflowName(message.getWorkFlowName());
        workflowRunLog.setStatus(message.getStatus());
        workflowRunLog.setUseSystem("etl");
        return JSON.toJSONString(workflowRunLog);
    }
    /**
     * Copies identifiers and timing from the parameter and reads counters and status out of its
     * response map; any counter key that is absent stays 0.
     */
    private static String getMessPluginLogInfo(WorkFlowParameter message) {
        EtlPluginRunLog pluginRunLog = new EtlPluginRunLog();
        pluginRunLog.setWorkflowCode(message.getWfCode());
        pluginRunLog.setWorkflowRunCode(message.getWfRunId());
        pluginRunLog.setPluginCode(message.getPluginCode());
        pluginRunLog.setPluginRunCode(message.getPluginRunCode());
        pluginRunLog.setStepName(message.getPluginName());
        Map<String,Object> response=message.getResponseMap();
        int readNum = 0;
        int inputNum=0;
        int errorNum = 0;
        int rejectNum = 0;
        int writeNum= 0;
        int outputNum= 0;
        // Status defaults to "2" when the response map has no "status" entry.
        String status="2";
        // Each counter must be stored as an Integer; a Long or String value, for example a readNum
        // of 5L, fails the cast with ClassCastException.
        if(response.get("readNum")!=null){
            readNum=(Integer) response.get("readNum");
        }
        if(response.get("inputNum")!=null){
            inputNum=(Integer) response.get("inputNum");
        }
        if(response.get("errorNum")!=null){
            errorNum=(Integer) response.get("errorNum");
        }
        if(response.get("rejectNum")!=null){
            rejectNum=(Integer) response.get("rejectNum");
        }
        // The response keys differ from the field names: "writeDataNum" fills writeNum and
        // "outPutDataNum" fills outputNum.
        if(response.get("writeDataNum")!=null){
            writeNum=(Integer) response.get("writeDataNum");
        }
        if(response.get("outPutDataNum")!=null){
            outputNum=(Integer) response.get("outPutDataNum");
        }
        if(response.get("status")!=null){
            status=(String) response.get("status");
        }
        pluginRunLog.setInputNum(inputNum);
        pluginRunLog.setReadNum(readNum);
        pluginRunLog.setWriteNum(writeNum);
        pluginRunLog.setErrorNum(errorNum);
        pluginRunLog.setRejectNum(rejectNum);
        pluginRunLog.setOutputNum(outputNum);
        pluginRunLog.setRunStartTime(message.getStartRunDateTime());
        pluginRunLog.setRunEndTime(message.getEndRunDateTime());
        pluginRunLog.setStatus(status);
        pluginRunLog.setUseSystem("etl");
        return JSON.toJSONString(pluginRunLog);
    }
}

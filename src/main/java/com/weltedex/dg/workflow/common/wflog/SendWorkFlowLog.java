/*
 * Turns a WorkFlowParameter into a JSON run record and publishes it through ProducerUtil. One path
 * covers a whole workflow run and the other a single plugin (node) run. Each public sender builds
 * the record with its private builder, logs it, reads the topic name from
 * ConfigHelper.getKafkaParameter, and sends only when that name is non-empty. Both senders catch
 * every Exception and only log it, so a failure to build or send a record never reaches the
 * caller.
 */
package com.weltedex.dg.workflow.common.wflog;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.entity.dg.DgWorkflowRunLog;
import com.weltedex.kafka.producer.ProducerUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//发送工作流及插件日志
public class SendWorkFlowLog {
	private static Logger log=LoggerFactory.getLogger(SendWorkFlowLog.class);

	public static void  sendWorkFlowPluginLog(WorkFlowParameter message) {
		try {
			String mess = getMessPluginLogInfo(message);
			log.info("日志信息："+ JSON.toJSONString(mess)+"");
			// An unset or empty topic skips the send without error, so plugin logging can be
			// switched off in configuration.
			String topic = ConfigHelper.getKafkaParameter("dg_plugin_log_content");
			if (topic != null && !"".equals(topic)) {
				ProducerUtil producerUtil = ProducerUtil.getInstance();
				producerUtil.sendMessage(topic, mess);
			}
		} catch (Exception e) {
			log.error("send workflow log to MQ error!", e);
			e.printStackTrace();
		}
	}

	/**
	 * Despite the throws clause, every Exception is caught below, so only Errors can leave this
	 * method.
	 */
	public static void  sendWorkFlowLog(WorkFlowParameter message) throws Exception {
		try {
			String mess = getMessWorkFlowLogInfo(message);
			log.info("日志信息："+ JSON.toJSONString(mess)+"");
			String topic = ConfigHelper.getKafkaParameter("dg_wf_log_content");
			if (topic != null && !"".equals(topic)) {
				ProducerUtil producerUtil = ProducerUtil.getInstance();
				producerUtil.sendMessage(topic, mess);
			}
		} catch (Exception e) {
			log.error("send workflow log to Kafka error!", e);
			e.printStackTrace();
		}
	}

	/**
	 * CreateDate and EndTime are both the moment this runs, so the record describes a run that has
	 * just finished; the start time and status come from the parameter.
	 */
	private static String getMessWorkFlowLogInfo(WorkFlowParameter message){
		DgWorkflowRunLog workflowRunLog=new DgWorkflowRunLog();
		workflowRunLog.setWorkflowCode(message.getWfCode());
		workflowRunLog.setWorkflowRunCode(message.getWfRunId());
		workflowRunLog.setCreateDate(new Date());
		workflowRunLog.setStartTime(message.getStartRunDateTime());
		workflowRunLog.setEndTime(new Date());
		workflowRunLog.setWorkflowName(message.getWorkFlowName());
		workflowRunLog.setStatus(message.getStatus());
		workflowRunLog.setUseSystem("dg");
		return  JSON.toJSONString(workflowRunLog);
	}


	private static String getMessPluginLogInfo(WorkFlowParameter message){
		// Default status when the response carries none; a status string in the response replaces
		// it.
		String status="2";
		DgPluginRunLog pluginRunLog=new DgPluginRunLog();
		pluginRunLog.setWorkflowCode(message.getWfCode());
		pluginRunLog.setWorkflowRunCode(message.getWfRunId());
		pluginRunLog.setPluginCode(message.getPluginCode());
		pluginRunLog.setPluginRunCode(message.getPluginRunCode());
		pluginRunLog.setStepName(message.getPluginName());
		// Counters missing from the response stay 0. Two keys differ from the field names:
		// writeDataNum fills writeNum and outPutDataNum fills outputNum. Each present value must
		// be an Integer or the cast fails, and the caller catches that. Example: a response of
		// readNum=10 and status 0 gives readNum 10, every other count 0 and status 0.
		Map<String, Object> response= message.getResponseMap();
		int readNum=0;
		int inputNum=0;
		int errorNum=0;
		int rejectNum=0;
		int writeNum=0;	
		int outputNum=0;
		if(response.get("readNum")!=null){
			readNum= (Integer)response.get("readNum");
		}
		if(response.get("inputNum")!=null){
			inputNum= (Integer)response.get("inputNum");
		}
		if(response.get("errorNum")!=null){
			errorNum= (Integer)response.get("errorNum");
		}
		if(response.get("rejectNum")!=null){
			rejectNum=(Integer)response.get("rejectNum");
		}
		if(response.get("writeDataNum")!=null){
			writeNum= (Integer)response.get("writeDataNum");
		}
		if(response.get("outPutDataNum")!=null){
			outputNum=(Integer)response.get("outPutDataNum");
		}
		if(response.get("status")!=null){
			status=(String)response.get("status");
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
		pluginRunLog.setUseSystem("dg");

		return  JSON.toJSONString(pluginRunLog);
	}
}

/*
 * Akka actor that starts a workflow from a JSON string message. The string is parsed into a
 * WorkFlowMessage whose map becomes the workflow's start variables after the run id and workflow
 * code are added; non-string messages go to unhandled.
 */
package com.weltedex.etl.workflow.common.workflow;

import akka.actor.UntypedActor;

import com.alibaba.fastjson.JSON;
import com.weltedex.etl.utils.init.ETLServiceBean;
import com.weltedex.etl.workflow.service.IWorkFlow;
import com.weltedex.workflow.WorkFlowMessage;

import java.util.Map;

import org.apache.log4j.Logger;

public class StartWorkFlowActor extends UntypedActor {
	
    private static Logger log= Logger.getLogger(StartWorkFlowActor.class);
	
	/**
	 * 接收流程信息，启动流程
	 */
	@Override
	public void onReceive(Object message) throws Exception {
		IWorkFlow workFlow = ETLServiceBean.getWorkFlow();
		try {
			if(message instanceof String){
				String msg= (String) message;
				WorkFlowMessage workFlowMessage = JSON.parseObject(msg,WorkFlowMessage.class);
				String systemCode=workFlowMessage.getSystemCode();
				String workFlowCode=workFlowMessage.getWorkFlowCode();
				String workFlowName = workFlowMessage.getWorkFlowName();
				log.info("[WorkFlow-RUN] SystemCode:{" + systemCode+"},workFlowName:{"+ workFlowName+"} ,WorkFlowCode:{" + workFlowCode + "} WorkFlow Start!");
				Map<String, Object> map = workFlowMessage.getMap();
				// With no map in the message nothing is started and no error is raised.
				if(null != map){
					// The run id variable takes the system code; nodes later read it back as
					// wfRunId.
					map.put("wfRunId", systemCode);
					map.put("wfcode", workFlowCode);
					workFlow.startWorkFlow(workFlowCode, map);
				}

			}else{
				unhandled(message); 
			}
		} catch (Exception e) {
			log.error("StartWorkFlowActor Running is error! ", e);
			// The new exception carries no cause; the original appears only in the log line above.
			throw new Exception("StartWorkFlowActor Running is error!");
		}
	}
	@Override
	public void postStop() throws Exception{
		super.postStop();
		this.getContext().stop(this.getSelf());
	}
}

/*
 * Akka actor that starts a workflow from a JSON string message. The string is parsed into a
 * WorkFlowMessage, and its system code, workflow code and name are added to the message's variable
 * map. The IWorkFlow service from DgServiceBean then starts the workflow with that map. Messages
 * of any other type go to unhandled.
 */
package com.weltedex.dg.workflow.common.workflow;

import akka.actor.UntypedActor;

import com.alibaba.fastjson.JSON;
import com.weltedex.dg.utils.init.DgServiceBean;
import com.weltedex.dg.workflow.service.IWorkFlow;
import com.weltedex.workflow.WorkFlowMessage;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 开始执行流程分解器
 *
 */
public class StartWorkFlowActor  extends UntypedActor {
    private static Logger log= Logger.getLogger(StartWorkFlowActor.class);

    @Override
    public void onReceive(Object message) throws Exception {
        IWorkFlow workFlow= DgServiceBean.getWorkFlow();
        try {
            if (message instanceof String) {
                String msg = (String) message;
                WorkFlowMessage workFlowMessage = JSON.parseObject(msg, WorkFlowMessage.class);
                String systemCode = workFlowMessage.getSystemCode();
                String workFlowCode= workFlowMessage.getWorkFlowCode();
                String workFlowName= workFlowMessage.getWorkFlowName();
                log.info("[WorkFlow-RUN] SystemCode:{" + systemCode+"},workFlowName:{"+workFlowName+"} ,WorkFlowCode:{"+workFlowCode+"} WorkFlow Start!");
                Map<String,Object> map=workFlowMessage.getMap();
                // A message without a map starts nothing and raises no error. The system code
                // becomes wfRunId; wfRunId and wfcode are the names PluginActionHandler later
                // reads with WorkFlowUtil.getVal.
                if(map!=null){
                    map.put("wfRunId", systemCode);
                    map.put("wfcode", workFlowCode);
                    map.put("workFlowName", workFlowName);
                    workFlow.startWorkFlow(workFlowCode, map);
                }
            }else {
                unhandled(message);
            }
        } catch (Exception e) {
            log.error("StartWorkFlowActor Running is error! ",e);
            // The new exception carries no cause; the details appear only in the log line above.
            throw new Exception("StartWorkFlowActor Running is error!");
        }
    }

    @Override
    public void postStop() throws Exception {
        super.postStop();
        getContext().stop(getSelf());
    }
}

/*
 * Runs Activiti workflows through engine services fetched from DgConsumer on every call: it
 * deploys process definitions from a classpath path or an XML string, removes deployments, starts
 * instances, and reads or writes instance variables. Most methods wrap one engine call and rethrow
 * any failure as WorkFlowException, with the arguments in the message. The parameterized start
 * sends a WorkFlowParameter to SendWorkFlowLog before and after the run, checks the finished
 * instance's historic "status" variable, and then destroys the Ignite caches kept under
 * "wf_cache_" plus the run id. The only instance state is the date format used by initIncrement.
 */
package com.weltedex.dg.workflow.service.impl;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;

import com.weltedex.common.framework.Exception.WorkFlowException;
import com.weltedex.dg.workflow.common.wflog.SendWorkFlowLog;
import com.weltedex.dg.workflow.service.IWorkFlow;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.workflow.NodeMessage;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.cache.Cache;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.repository.DeploymentBuilder;
import org.activiti.engine.runtime.ProcessInstance;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * @ClassName: WorkFlowImpl
 * @Description: 流程控制服务接口
 */
@Service("activitiWorkFlowService")
public class WorkFlowImpl implements IWorkFlow {

	private static Logger log = Logger.getLogger(WorkFlowImpl.class);
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(WorkFlowImpl.class);

	/**
	 * Appended to wfCode when deploying from a string so the engine parses the resource as BPMN;
	 * for example "orderFlow" becomes the resource "orderFlow.bpmn20.xml".
	 */
	private final String ACTIVITI_SUFFIX = ".bpmn20.xml";

	@Override
	public ProcessEngine getProcessEngine(){
		return DgConsumer.getProcessEngine();
	}
	
	@Override
	public RepositoryService getRepositoryService() {
		return DgConsumer.getRepositoryService();
	}

	@Override
	public RuntimeService getRuntimeService() {
		return DgConsumer.getRuntimeService();
	}
	
	@Override
	public HistoryService getHistoryService() {
		return DgConsumer.getHistoryService();
	}

	@Override
	public String deployWorkFlow(String wsPath) throws WorkFlowException {
		String deployId = "";
		try {
			DeploymentBuilder builder = this.getRepositoryService().createDeployment();
			builder.addClasspathResource(wsPath);
			// deploy() persists the definition, and the returned id is the value undeloyWorkFlow
			// expects.
			Deployment deployment = builder.deploy();
			deployId = deployment.getId();
			log.info("流程地址：【"+wsPath+"】部署成功！");
		} catch(Exception e) {
			throw new WorkFlowException("流程地址：【"+wsPath+"】部署失败！",e);
		}
		return deployId;
	}
	
	@Override
	public String deployWorkFlow(String wfCode, String wfXml) throws WorkFlowException {
		String deployId = "";
		try {
			DeploymentBuilder builder = this.getRepositoryService().createDeployment();
			builder.addString(wfCode+ACTIVITI_SUFFIX, wfXml);
			Deployment deployment = builder.deploy();
			deployId = deployment.getId();
			log.info("流程名称：【"+wfCode+"】部署成功！");
		} catch(Exception e) {
			throw new WorkFlowException("流程名称：【"+wfCode+"】部署失败！",e);
		}
		return deployId;
	}

	
	@Override
	public boolean undeloyWorkFlow(String deployId) throws WorkFlowException {
		try {
			// The true flag cascades, so the engine also deletes the running instances and history
			// that belong to this deployment.
			this.getRepositoryService().deleteDeployment(deployId, true);
			log.info("部署ID：【"+deployId+"】取消部署成功！");
			return true;
		} catch(Exception e) {
			throw new WorkFlowException("部署ID：【"+deployId+"】取消部署失败！",e);
		}
	}

	@Override
	public boolean startWorkFlow(String wfCode) throws WorkFlowException {
		// The method either returns true or throws; the false assignment never reaches the return.
		boolean flag = true;
		try {
			this.getRuntimeService().startProcessInstanceByKey(wfCode);
			log.info("流程名称：【"+wfCode+"】启动成功！");
		} catch(Exception e) {
			flag = false;
			throw new WorkFlowException("流程名称：【"+wfCode+"】启动失败！",e);
		}
		return flag;
	}
	
	@Override
	public String startWorkFlow(String wfCode,Map<String, Object> map) throws Exception {
		Long startDate = System.currentTimeMillis();
		ProcessInstance processInstance = null;
		String msg = "";
		String cacheName = "";
		
		// A missing key becomes the string "null", giving the cache name "wf_cache_null". The map
		// must not be null, because this line runs before the try block.
		String wfRunId = map.get("wfRunId") + "";
		String useSystem = "dg";
		
		WorkFlowParameter message = new WorkFlowParameter();
		message.setWfCode(wfCode);
		message.setWfRunId(wfRunId);
		message.setUseSystem(useSystem);
		
		try{
			logger.info("【流程开始运行】>>>{wfCode:{"+wfCode+"},wfRunId:{"+wfRunId+"}} start running >>>>",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			message.setStartRunDateTime(new Date());
			// For wfRunId 42 this gives "wf_cache_42". The finally block later reads that Ignite
			// cache.
			cacheName = "wf_cache_"+wfRunId;
			message.setWfCacheName(cacheName);
				
			// The caller's map is changed, and cacheName is passed to the process as a variable.
			map.put("cacheName", cacheName);
			// Status codes: "1" is logged before the start, "2" after the engine returns, and "3"
			// on failure or on a failing "status" variable.
			message.setStatus("1");
			message.setWorkFlowName(String.valueOf(map.get("workFlowName")));
			
			//调用方法记录数据
			SendWorkFlowLog.sendWorkFlowLog(message);
			
			// Activiti runs the instance in this thread until it ends or reaches a wait state, so
			// "2" is set only after that run returns.
			processInstance = this.getRuntimeService().startProcessInstanceByKey(wfCode,map);
			
			message.setStatus("2");
			
			logger.info("【流程运行完成】>>>{wfCode:{"+wfCode+"},wfRunId:{"+wfRunId+"}} run finish <<<<<<",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
				
		
		}catch(Exception e){
			message.setStatus("3");
			// Exceptions are not rethrown. This text becomes the return value, and a successful
			// run returns "".
			msg = "WorkFlow{wfCode:"+wfCode+",wfRunId:"+wfRunId+"},"+e.getMessage();
			logger.info("出错了："+e,message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			e.printStackTrace();
		}finally{
			
			// Only a run that reached "2" is checked. The historic variables are sorted by name,
			// descending, and the first one named "status" decides. A value of "3" turns the
			// recorded outcome into failure, and the loop stops there either way.
			if(processInstance!=null&&"2".equals(message.getStatus())){
				HistoryService historyService = getHistoryService();
				List<HistoricVariableInstance> lists = historyService.createHistoricVariableInstanceQuery().processInstanceId(processInstance.getProcessInstanceId()).orderByVariableName().desc().list();
				if(lists!=null){
					for(HistoricVariableInstance hvi:lists){
						if("status".equals(hvi.getVariableName())){
							if("3".equals(hvi.getValue())){
								message.setStatus("3");
							}
							break;
						}
					}
				}
			}
			//调用方法记录数据
			SendWorkFlowLog.sendWorkFlowLog(message);
			//释放内存
			logger.info("流程运行完成，开始注销插件节点Cache......",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			{
			// Cleanup runs after success and failure alike. getOrCreateCache lets it proceed even
			// if nothing filled the run cache. Each entry's value names a further cache, which is
			// destroyed if it exists, and then the run cache itself is destroyed.
			Ignite ignite = BaseIgniteUtil.getZkpIgniteClient();
			IgniteCache<String, String> cache = ignite.getOrCreateCache(cacheName);
			for(Cache.Entry<String, String> info:cache){		
				String pluginCacheName = info.getValue();
				IgniteCache<Integer, String> cacheInfo = ignite.cache(pluginCacheName);
				if(cacheInfo!=null){
					cacheInfo.destroy();
				}
				logger.info("注销插件节点cache["+pluginCacheName+"]完成！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			}
			cache.destroy();
			logger.info("注销流程Cache["+cacheName+"]完成！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			}
			logger.info("流程运行完成!",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			Long endDate = System.currentTimeMillis();
			// Integer division truncates, so a run of 2500 ms is logged as 2 seconds.
			logger.info("**********************流程执行时长*******************************："+(endDate - startDate)/1000+"秒！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
		}
		return msg;
	}
	

	@Override
	public void setVariable(String _wfId, String var, Object val) throws WorkFlowException {
		try {
			// _wfId is passed to the engine as an execution id.
			this.getRuntimeService().setVariable(_wfId, var, val);
			log.info("流程名称：【"+_wfId+"】,变量的名称：【"+var+"】,变量值："+"【"+val+"】");
		} catch(Exception e) {
			throw new WorkFlowException("流程名称：【"+_wfId+"】,变量的名称：【"+var+"】,变量值："+"【"+val+"】设置失败！",e);
		}

	}

	@Override
	public void setVariable(String _wfId, Map<String, Object> obj) throws WorkFlowException {
		try {
			// Every entry of obj is set on the execution in one engine call.
			this.getRuntimeService().setVariables(_wfId, obj);
			log.info("流程名称：【"+_wfId+"】,变量的内容："+"【"+obj+"】");
		} catch(Exception e) {
			throw new WorkFlowException("流程名称：【"+_wfId+"】,变量的内容："+"【"+obj+"】设置失败！",e);
		}
		
	}

	@Override
	public Object getVariable(String _wfId, String key) throws WorkFlowException {
		Object obj = null;
		try {
			obj = this.getRuntimeService().getVariable(_wfId, key);
			log.info("流程名称：【"+_wfId+"】,变量的Key："+"【"+key+"】,变量的值："+"【"+obj+"】");
		} catch(Exception e) {
			// When this runs, obj is still null because the assignment did not complete.
			throw new WorkFlowException("流程名称：【"+_wfId+"】,变量的Key："+"【"+key+"】,变量的值："+"【"+obj+"】获取失败！",e);
		}
		return obj;
	}

	@Override
	public Map<String, Object> getVariable(String _wfId, List<String> keys) throws WorkFlowException {
		Map<String, Object> map = null;
		try {
			// Only the requested names are looked up, and the engine returns those it finds.
			map = this.getRuntimeService().getVariables(_wfId, keys);
			log.info("流程名称：【"+_wfId+"】,变量的Key："+"【"+keys+"】,变量的值："+"【"+map+"】");
		} catch(Exception e) {
			throw new WorkFlowException("流程名称：【"+_wfId+"】,变量的Key："+"【"+keys+"】,变量的值："+"【"+map+"】获取失败！",e);
		} 
		return map;
	}

	/**
	 * Stamps the end date and log type "1", creates a new SendWorkFlowLog actor for each call, and
	 * sends the message without a sender. Failures are logged, not rethrown.
	 */
	private void sendNodeLog(ActorSystem _system,NodeMessage message) {
		log.debug("Start Send WorkFlog Log >>>>>> ");
		try {
			message.setEndDate(new Date());
			message.setLogType("1");
			ActorRef workflowLog = _system.actorOf(Props.create(SendWorkFlowLog.class));
			workflowLog.tell(message, null);
		} catch (Exception e) {
			log.error("Write  WorkFlow Log is error!", e);
		}
	}
	
	/**
	 * Pattern for the increment dates, such as a value in the form "yyyy-MM-dd HH:mm:ss".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 设置增量值
	 * @param nm
	 * @param param
	 */
	@SuppressWarnings("unused")
	private void initIncrement(NodeMessage nm,Map<String, Object> param){
		// The previous increment value becomes this run's begin date, and the current time becomes
		// its end date. The cast fails if the stored value is not a String.
		String bDate = (String) param.get("_wf_increment_val");
		String eDate = format.format(new Date());
		param.put("_increment_begin_date", bDate);
		param.put("_increment_end_date", eDate);
		// The end date is written back to the node's response map as the next "_wf_increment_val",
		// so the following run begins where this one ended.
		nm.getResponseMap().put("_wf_increment_val", eDate);
	}
	
	
}

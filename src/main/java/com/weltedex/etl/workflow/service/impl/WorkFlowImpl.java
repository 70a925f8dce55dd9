/*
 * Wraps the Activiti process engine for the ETL system: it deploys process definitions from a
 * classpath resource or an XML string, undeploys them, starts processes, and reads or sets process
 * variables. Every engine service is fetched from ETLConsumer on each call, so the class keeps no
 * engine state of its own. The start method that takes a variable map sends a status log, starts
 * the process, then reads the history to detect failures and sends a second log. It then destroys
 * the Ignite caches registered for that run. Most methods wrap any failure in WorkFlowException,
 * but that start method returns an error string instead.
 */
package com.weltedex.etl.workflow.service.impl;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;

import com.weltedex.common.framework.Exception.WorkFlowException;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.etl.workflow.common.wflog.SendWorkFlowLog;
import com.weltedex.etl.workflow.service.IWorkFlow;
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

@Service("activitiForETLWorkFlowService")
public class WorkFlowImpl implements IWorkFlow {

	private static Logger log = Logger.getLogger(WorkFlowImpl.class);
	private static LoggerAdapter logger = LoggerAdapterFacory.getLoggerAdapter(WorkFlowImpl.class);
	
	/**
	 * Appended to wfCode when deploying from a string, because Activiti only parses a resource as
	 * a BPMN process when its name ends in a recognised suffix such as this one.
	 */
	private final String ACTIVITI_SUFFIX = ".bpmn20.xml";
	
	@Override
	public ProcessEngine getProcessEngine() {
		return ETLConsumer.getProcessEngine();
	}

	@Override
	public RepositoryService getRepositoryService() {
		return ETLConsumer.getRepositoryService();
	}

	@Override
	public RuntimeService getRuntimeService() {
		return ETLConsumer.getRuntimeService();
	}
	
	@Override
	public HistoryService getHistoryService() {
		return ETLConsumer.getHistoryService();
	}

	
	/**
	 * The empty initial id is never returned, because any failure (including a missing classpath
	 * resource) is rethrown as WorkFlowException.
	 */
	@Override
	public String deployWorkFlow(String wsPath) throws WorkFlowException {

		String deployId = "";
		
		try {
			
			DeploymentBuilder builder= this.getRepositoryService().createDeployment();
			
			builder.addClasspathResource(wsPath);
			
			Deployment deployment = builder.deploy();
			
			deployId = deployment.getId();
			
			log.info("流程地址：【"+wsPath+"】部署成功！");
			
			
		} catch (Exception e) {
			throw new WorkFlowException("流程地址：【"+wsPath+"】部署失败！",e);
		}
		
		
		return deployId;
	}
	
	
	@Override
	public String deployWorkFlow(String wfCode, String wfXml)
			throws WorkFlowException {

		String deployId = "";

		try {
			
			DeploymentBuilder builder= this.getRepositoryService().createDeployment();
			
			// For example, wfCode "orders" becomes the resource name "orders.bpmn20.xml".
			builder.addString(wfCode + ACTIVITI_SUFFIX, wfXml);

			Deployment deployment = builder.deploy();

			deployId = deployment.getId();

			log.info("流程名称：【" + wfCode + "】部署成功！");

		} catch (Exception e) {
			throw new WorkFlowException("流程名称：【" + wfCode + "】部署失败！", e);
		}

		return deployId;
	}

	@Override
	public boolean undeloyWorkFlow(String deployId) throws WorkFlowException {

		boolean flag = false;
		
		try {
			
			// The cascade flag true also deletes the running instances and history of this
			// deployment, not just the definition.
			this.getRepositoryService().deleteDeployment(deployId, true);
			
			log.info("部署ID：【"+deployId+"】取消部署成功！");
			
			flag = true;
			
		} catch (Exception e) {
			throw new WorkFlowException("部署ID：【"+deployId+"】取消部署失败！",e);
		}
		
		return flag;
	}

	@Override
	public boolean startWorkFlow(String wfCode) throws WorkFlowException {

		boolean flag = true;
		
		try {
			
			// Starts the latest deployed version for this key, with no variables; the method
			// returns true or throws, never false.
			this.getRuntimeService().startProcessInstanceByKey(wfCode);	
			
			log.info("流程名称：【"+wfCode+"】启动成功！");
			
		} catch (Exception e) {
			flag = false;
			throw new WorkFlowException("流程名称：【"+wfCode+"】启动失败！",e);
		}
		
		return flag;
	}

	@Override
	public String startWorkFlow(String wfCode, Map<String, Object> map) throws Exception {
		Long startDate = System.currentTimeMillis();
		String msg ="";
		String cacheName = "";
		WorkFlowParameter message = new WorkFlowParameter();
		// Concatenating with "" turns a missing wfRunId into the text "null", so the cache name
		// would become "wf_cache_null".
		String wfRunId = map.get("wfRunId")+"";
		
		//定义参数

		ProcessInstance processInstance = null;
		message.setWfCode(wfCode);
		message.setWfRunId(wfRunId);
		message.setUseSystem("etl");
		try {
			
			logger.info("【流程开始运行】>>>"+"{wfCode:{"+wfCode+"},wfRunId:{"+wfRunId+"}} start running >>>>>>", message.getWfCode(), message.getWfRunId(), message.getUseSystem());
			//填写流程开始运行时间
			message.setStartRunDateTime(new Date());
			
			//填写使用系统
			message.setUseSystem("etl");
			
			//填写流程cache名称到流程参数中
			cacheName = "wf_cache_"+wfRunId;
			message.setWfCacheName(cacheName);
			// The caller's map is changed: the cache name goes into the process variables so the
			// nodes of the run can register their own caches under it.
			map.put("cacheName", cacheName);
			
			//填写流程状态
			message.setStatus("1");
			// String.valueOf yields "null" when no workFlowName is given.
			message.setWorkFlowName(String.valueOf(map.get("workFlowName")));
			
			//记录日志
			SendWorkFlowLog.sendWorkFlowLog(message);

			//运行流程
			processInstance = this.getRuntimeService().startProcessInstanceByKey(wfCode, map);

			// Status codes used here: "1" before the run, "2" once the start call returns
			// normally, "3" on failure.
			message.setStatus("2");
			logger.info("【流程运行完成】>>>"+"{wfCode:{"+wfCode+"},wfRunId:{"+wfRunId+"}} run finish <<<<<<", message.getWfCode(), message.getWfRunId(), message.getUseSystem());
		}catch (Exception e){
			// The exception is not rethrown; the caller gets it only as the returned msg, which
			// stays "" on success.
			message.setStatus("3");
			msg = "WorkFlow{wfCode:"+wfCode+",wfRunId:"+wfRunId+"},"+e.getMessage();
			logger.info("出错了："+String.valueOf(e), message.getWfCode(), message.getWfRunId(), message.getUseSystem());
			e.printStackTrace();
		}finally {

			// A process can record its own failure in a "status" variable without throwing, so a
			// "2" is checked against the history before the final log; this check is skipped when
			// the start call threw.
			if (processInstance != null && "2".equals(message.getStatus())) {
				HistoryService historyService = this.getHistoryService();
				List<HistoricVariableInstance> list = historyService.createHistoricVariableInstanceQuery()
						.processInstanceId(processInstance.getProcessInstanceId())
						.orderByVariableName()
						.desc().list();
				if (list != null) {
					for (HistoricVariableInstance historicVariableInstance : list) {
						// Only the first variable named "status" decides; a value of "3"
						// downgrades the run to failed, and any other value leaves "2".
						if ("status".equals(historicVariableInstance.getVariableName())) {
							if ("3".equals(historicVariableInstance.getValue())) {
								message.setStatus("3");
							}
							break;
						}
					}
				}
			}

			//记录日志
			SendWorkFlowLog.sendWorkFlowLog(message);
			//流程运行完成后需要删除 流程wfCache_s
			logger.info("流程运行完成，开始注销插件节点Cache......", message.getWfCode(), message.getWfRunId(), message.getUseSystem());
			// Cleanup runs in finally, so the caches are removed whether the run succeeded or
			// failed.
			Ignite ignite = BaseIgniteUtil.getZkpIgniteClient();

			IgniteCache<String,String> cache = ignite.getOrCreateCache(cacheName);
			// Each value in the workflow cache names a per-node plugin cache; ignite.cache returns
			// null for a name that does not exist, which is why the null check guards destroy.
			for(Cache.Entry<String, String> info : cache){
				//销毁插件节点内的缓存
				String pluginCacheName = info.getValue();
				IgniteCache<Integer,String> pluginCache = ignite.cache(pluginCacheName);
				if(pluginCache !=null) pluginCache.destroy();
				logger.info("注销插件节点cache["+pluginCacheName+"]完成！", message.getWfCode(), message.getWfRunId(), message.getUseSystem());
			}
			//销毁流程cache
			cache.destroy();
			logger.info("注销流程Cache["+cacheName+"]完成！", message.getWfCode(), message.getWfRunId(), message.getUseSystem());

			logger.info("流程运行完成!", message.getWfCode(), message.getWfRunId(), message.getUseSystem());
			long endDate = System.currentTimeMillis();
			// Integer division truncates to whole seconds, so a run of 2500 ms is logged as 2.
			logger.info("**********************流程执行时长*******************************："+(endDate-startDate)/1000+"秒！", message.getWfCode(), message.getWfRunId(), message.getUseSystem());
		}

		return msg;
	}


	@Override
	public void setVariable(String executionId, String name, Object value)
			throws WorkFlowException {
		
		try {
			// Sets the variable on the given execution through the runtime service; any failure,
			// such as an unknown execution id, surfaces as WorkFlowException.
			this.getRuntimeService().setVariable(executionId, name, value);
			
			log.info("流程名称：【"+executionId+"】,变量的名称：【"+name+"】,变量值："+"【"+value+"】");
		} catch (Exception e) {
			throw new WorkFlowException("流程名称：【"+executionId+"】,变量的名称：【"+name+"】,变量值："+"【"+value+"】设置失败！",e);
		}
		
	}

	@Override
	public void setVariable(String executionId, Map<String, Object> map)
			throws WorkFlowException {

		try {
			this.getRuntimeService().setVariables(executionId, map);
			
			log.info("流程名称：【"+executionId+"】,变量的内容："+"【"+map+"】");
		} catch (Exception e) {
			throw new WorkFlowException("流程名称：【"+executionId+"】,变量的内容："+"【"+map+"】设置失败！",e);
		}
	}

	@Override
	public Object getVariable(String executionId, String key)
			throws WorkFlowException {
		
		Object obj = null;
		
		try {
			
			obj = this.getRuntimeService().getVariable(executionId, key);
			
			log.info("流程名称：【"+executionId+"】,变量的Key："+"【"+key+"】,变量的值："+"【"+obj+"】");
		} catch (Exception e) {
			// In this message obj is still null, because the failed lookup never assigned it.
			throw new WorkFlowException("流程名称：【"+executionId+"】,变量的Key："+"【"+key+"】,变量的值："+"【"+obj+"】获取失败！",e);
		}
		
		return obj;
	}

	@Override
	public Map<String, Object> getVariable(String executionId, List<String> keys)
			throws WorkFlowException {

		Map<String, Object> map = null;
		
		try {
			
			// Only the named keys are fetched; if the call fails, map is still null in the
			// exception message.
			map = this.getRuntimeService().getVariables(executionId, keys);
			
			log.info("流程名称：【"+executionId+"】,变量的Key："+"【"+keys+"】,变量的值："+"【"+map+"】");
		} catch (Exception e) {
			throw new WorkFlowException("流程名称：【"+executionId+"】,变量的Key："+"【"+keys+"】,变量的值："+"【"+map+"】获取失败！",e);
		}
		
		return map;
	}
	
	/**
	 * 
	 * <p>Title:sendNodeLog</p>
	 * <p>Description: 发送流程运行日志</p>
	 * @param message
	 */
	private void sendNodeLog(ActorSystem _system, NodeMessage message){
		log.debug("Start Send WorkFlog Log >>>>>> ");
		try {

			message.setEndDate(new Date());
			message.setLogType("1");
			// A new SendWorkFlowLog actor is created for every message and told with no sender, so
			// no reply is expected; errors are logged, not rethrown.
			ActorRef workflowLog = _system.actorOf(Props.create(SendWorkFlowLog.class));//记录流程日志actor
			workflowLog.tell(message,null);
		}catch (Exception e) {
			log.error("Write  WorkFlow Log is error!",e);
		}
	}
	
	/**
	 * Pattern with second resolution, used to stamp the end of an incremental window.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 当需要增量的时候需要对开始时间参数进行处理
	 * @param param
	 */
	private void initIncrement(NodeMessage nm,Map<String,Object> param){

		// The window runs from the value stored by the previous run up to now; a missing begin
		// value passes through as null, and a non-String value fails the cast.
		String bDate = (String)param.get("_wf_increment_val");//开始时间
		// This same end time is written back to the response map below, so it becomes the begin
		// time of the next incremental run.
		String eDate = format.format(new Date());//结束时间
		param.put("_increment_begin_date", bDate);//开始时间
		param.put("_increment_end_date", eDate);//结束时间
		
		//重新设置流程的变量信息
		nm.getResponseMap().put("_wf_increment_val", eDate);
	}
}

/*
 * Activiti service-task base that runs one ETL plugin node and records its outcome. execute reads
 * the node's deployment parameters and fills a WorkFlowParameter with workflow identifiers. It
 * then calls the subclass hook nodeRunBefore, registers a per-node key in the workflow's Ignite
 * cache and copies the configured input variables. Next it runs the plugin through
 * IgnitePluginRoute, calls nodeRunAfter and publishes the merged results into a process variable.
 * Whatever happens, the finally block sets the process variable "status" and sends a plugin run
 * log; subclasses supply the two hooks and may override isContinue to skip plugin codes.
 */
package com.weltedex.etl.workflow.common.workflow;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.etl.workflow.common.wflog.SendWorkFlowLog;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.JavaDelegate;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.log4j.Logger;

public abstract class PluginActionHandler implements JavaDelegate {
	  private static Logger log = Logger.getLogger(PluginActionHandler.class);
	  private static LoggerAdapter logger= LoggerAdapterFacory.getLoggerAdapter(PluginActionHandler.class);
	  /**
	   * Name of the process variable that, when equal to "1", makes the node skip its plugin and
	   * report success.
	   */
	  public static final String NODE_IS_CON = "_NODE_IS_CONTINUE";
	  public Expression dataInVar;
	  public Expression dataOutVar;
	  /**
	   * Comma-separated names of process variables copied into the plugin's request map.
	   */
	  public String dataInVarStr;
	  /**
	   * Name of the process variable that receives the plugin's merged context map.
	   */
	  public String dataOutVarStr;
	  public void execute(DelegateExecution context) throws Exception {
		  WorkFlowParameter message=new WorkFlowParameter();
	    try {
		    // Returning here still runs the finally block, so the status variable and the run log
		    // are written even for a skipped node, which passes.
		    String isCon = context.getVariable(NODE_IS_CON) == null ? "" : context.getVariable(NODE_IS_CON).toString();
		    if ("1".equals(isCon)) {
		    	message.setWfCode(WorkFlowUtil.getVal("wfcode", context));
		    	message.setWfRunId(WorkFlowUtil.getVal("wfRunId", context));
		    	message.getResponseMap().put("status", "1");
		    	return;
		    }

	    	// Message status is "1" while running, "2" on success and "3" on failure; the process
	    	// status set in finally is derived from the response map instead.
	    	message.setStatus("1");
			message.setStartRunDateTime(new Date());
			getPluginPara(message, context);
			// Without deployment parameters the node returns early; finally then finds no status
			// in the response map, stores "0" and sets the process status to "3".
			if(message.getRequestMap()==null||message.getRequestMap().get("pluginPara")==null
					||"".equals(message.getRequestMap().get("pluginPara"))) return;
			message.setWfCode(WorkFlowUtil.getVal("wfcode", context));
			message.setWfRunId(WorkFlowUtil.getVal("wfRunId", context));
			message.setUseSystem("etl");
			message.setWfCacheName(WorkFlowUtil.getVal("cacheName",context));
			message.setActivitiNodeId(context.getCurrentActivityId());
			message.setPluginName(context.getCurrentActivityName());
	    	message.setPluginRunCode(IDGenerator.getID());

			// Hook order matters: initCache and startPlugin read the plugin code from the message
			// as it stands after nodeRunBefore returns.
			nodeRunBefore(message,context);

			initCache(message);

			getDataInVar(message,context);

			message = startPlugin(message);

			nodeRunAfter(message, context);

			// The cache name is stored first, so a "PluginCacheName" key in the response map
			// overwrites it in the merged map.
			message.getContextMap().put("PluginCacheName",message.getPluginCacheName());

			message.getContextMap().putAll(message.getResponseMap());

			// The four select-style plugin codes never publish their context map to the output
			// variable; every other code does so only when an output variable name is set.
			if(!(("db_selectresolve").equals(message.getPluginCode()) ||
					("db_increment_selectresolve").equals(message.getPluginCode()) ||
					("elastic_increment_select").equals(message.getPluginCode()) ||
					("elastic_select_resolve").equals(message.getPluginCode()))
					&& (message.getOutValue() != null && !"".equals(message.getOutValue()))) {
				context.setVariable(message.getOutValue(), message.getContextMap());
			}

			message.setStatus("2");
		} catch (Exception e) {
			message.setStatus("3");
			log.error("WorkFlow Node Run error!", e);
			log.error("Message:"+message.getRequestMap(),e);
			// Storing "0" here makes finally set the process status to "3" even if the plugin had
			// stored a different status.
			message.getResponseMap().put("status","0");
			throw new ActionException(e.getMessage(), e);
		}finally {
			// A response status of "0" or none gives process status "3", any other value gives
			// "1"; for example a plugin that finishes without putting a status into the response
			// map still yields "3".
			if(message.getResponseMap().get("status")==null|| "0".equals((String)message.getResponseMap().get("status"))){
				message.getResponseMap().put("status","0");
				context.setVariable("status", "3");
			}else{
				context.setVariable("status", "1");
			}
			message.setEndRunDateTime(new Date());
			//将插件结果日志写入mq
			sendLog(message);
		}
	  }
	  
	  /**
	   * Returns the input unchanged when the code is null or isContinue rejects it, otherwise the
	   * parameter handed back by IgnitePluginRoute; any failure is logged with the node name and
	   * rethrown as ActionException.
	   */
	  public WorkFlowParameter startPlugin(WorkFlowParameter workFlowParameter) throws ActionException{
		    WorkFlowParameter rtnMsg = null;
		    try {
		      String pluginCode = workFlowParameter.getPluginCode();
		      if (pluginCode == null||!isContinue(pluginCode)) {return workFlowParameter;}
		      IgnitePluginRoute ignitePluginRoute=new IgnitePluginRoute();
		      rtnMsg=ignitePluginRoute.onReceive(workFlowParameter);
			  log.info("流程插件：【"+rtnMsg.getPluginName()+"】执行完成！");
		    } catch (Exception e) {
		    	log.error("流程插件名称【"+workFlowParameter.getPluginName()+"】执行流程插件失败！", e);
		    	throw new ActionException(e.getMessage(), e);
		    }
		    return rtnMsg;
	  }

	  /**
	   * Only "db_increment_counter" is skipped by default; subclasses can override this to skip
	   * other codes.
	   */
	  protected boolean isContinue(String pluginCode) {
		    boolean flag = true;
		    switch (pluginCode){
				case "db_increment_counter":
					flag = false;
					break;
		    }
		    return flag;
	  }
	  
	  public abstract void nodeRunBefore(WorkFlowParameter message,DelegateExecution context)
			  throws ActionException, DubboProviderException;
	  
	  public abstract void nodeRunAfter(WorkFlowParameter message, DelegateExecution context) throws ActionException;

	  /**
	   * 获取插件输入参数
	   * @param message
	   * @param context
	   * @throws ActionException
	   */
	  protected void getDataInVar(WorkFlowParameter message, DelegateExecution context) throws ActionException{
		  List<String> inValueList=null;
		  if (dataInVarStr != null) {
				  // Names are split on commas without trimming, so "a, b" looks up a process
				  // variable named " b".
				  String[] invars = dataInVarStr.split(",");
					inValueList=new ArrayList<String>();
					for (String tmpvar : invars) {
						inValueList.add(tmpvar);
						message.getRequestMap().put(tmpvar,  context.getVariable(tmpvar));
						log.info("流程输入变量："+tmpvar);
					}
					message.setInValueList(inValueList);
	      }
		  if (dataOutVarStr != null) {
				  message.setOutValue(dataOutVarStr);
				  log.info("流程输出变量："+dataOutVarStr);
		  }
	  }
	  
	  /**
	   * 获取插件部署规则参数及工作流上流程传递的变量
	   * @param message
	   * @param context
	   * @throws ActionException
	   */
	  private void getPluginPara(WorkFlowParameter message, DelegateExecution context)throws ActionException{
	    	String activityId=context.getCurrentActivityId();
	    	// The node's deployment parameters are stored in the process under the current
	    	// activity id, and the run group under "rungroup".
	    	Object pluginPara= WorkFlowUtil.getObject(activityId,context);
	    	Object ips=WorkFlowUtil.getObject("rungroup", context);
	    	message.getRequestMap().put("pluginPara", pluginPara);
	    	message.getRequestMap().put("rungroup", ips);
	    }

	  /**
	   * 创建插件监听Cache
	   * @param message
	   * @throws Exception
	   */
	  private void initCache(WorkFlowParameter message) throws Exception{
		  // The generated ID suffix makes the key unique per node run, as in
		  // PluginCache_<code>_<id>; the key is stored as both key and value in the workflow cache
		  // named by wfCacheName.
		  String pluginCache="PluginCache_"+message.getPluginCode()+"_"+IDGenerator.getID();
		  message.setPluginCacheName(pluginCache);
		  Ignite ignite=null;
		  try {
			  ignite=BaseIgniteUtil.getZkpIgniteClient();
			  IgniteCache<String, String> cache = ignite.getOrCreateCache(message.getWfCacheName());
			  cache.put(pluginCache, pluginCache);
			  logger.info("插件缓存KEY：【" + pluginCache + "】 put到流程cache：【"+message.getWfCacheName() +"】成功！",
					  message.getWfCode(),
					  message.getWfRunId(),
					  message.getUseSystem());
		  }catch (Exception e){
			  logger.error("初始化缓存设置失败！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
			  e.printStackTrace();
			  throw e;
		  }
	  }
	  /**
	   * 向日志mq发送数据
	   * @param message
	   */
	  private void sendLog(WorkFlowParameter message){
		  // Failures are swallowed here so the log send cannot throw from the finally block of
		  // execute.
		  try{
			  SendWorkFlowLog.sendWorkFlowPluginLog(message);
			  logger.info("发送流程插件运行日志成功！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
		  }catch(Exception e){
			  log.error("send plugin log is error！", e);
			  e.printStackTrace();
		  }
	  }
}

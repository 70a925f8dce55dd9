package com.weltedex.dg.workflow.service;

import com.weltedex.common.framework.Exception.WorkFlowException;

import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;

/**
 * Wraps the Activiti engine services. Deploy, undeploy, start and variable calls report failure as
 * WorkFlowException. The only exception is the parameterized start, which declares plain
 * Exception.
 */
public interface IWorkFlow {

	
	/**获取流程引擎实例
	 * @return
	 */
	ProcessEngine getProcessEngine();
	/**获取RepositoryService实例
	 * @return
	 */
	RepositoryService getRepositoryService();
	/**获取RuntimeService实例
	 * @return
	 */
	RuntimeService getRuntimeService();
	/***
	 * 获取HistoryService实例
	 * @return
	 */
	HistoryService getHistoryService();
	
	/**部署一个流程资源
	 * @param wsPath 流程路径
	 */
	String deployWorkFlow(String wsPath) throws WorkFlowException;
	
	/**部署一个流程资源
	 * @param wfCode 流程代码
	 * @param wfXml 流程XML
	 */
	public String deployWorkFlow(String wfCode, String wfXml) throws WorkFlowException;
	
	/**取消部署(删除已部署上去的流程)
	 * @param deployId 部署ID
	 * @return
	 */
	boolean undeloyWorkFlow(String deployId)throws WorkFlowException;
	
	/**启动流程
	 * @param wfCode 流程代码
	 * @return
	 */
	boolean startWorkFlow(String wfCode)throws WorkFlowException;

	/**启动流程(传入参数)
	 * @param wfCode 流程代码
	 * @param param 参数
	 * @return
	 */
	String startWorkFlow(String wfCode,Map<String,Object> param)throws Exception;
	
	/**在流程中设置一个变量
	 * @param _wfId 流程ID
	 * @param var 变量名称
	 * @param val 变量值
	 */
	void setVariable(String _wfId,String var,Object val)throws WorkFlowException;

	/**在流程中设置变量
	 * @param _wfId 流程ID
	 * @param obj 变量内容
	 */
	void setVariable(String _wfId,Map<String, Object> obj)throws WorkFlowException;

	/**在流程中获取一个变量
	 * @param _wfId 流程ID
	 * @param key 变量名称
	 */
	Object getVariable(String _wfId,String key)throws WorkFlowException;
	
	/**在流程中获取变量
	 * @param _wfId 流程ID
	 * @param keys 变量多个名称
	 */
	Map<String, Object> getVariable(String _wfId,List<String> keys)throws WorkFlowException;

}

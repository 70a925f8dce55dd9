/*
 * Declares the workflow service over an Activiti process engine: getters return the engine and its
 * history, repository and runtime services, while the other methods deploy or remove definitions,
 * start instances and read or write variables of an execution by its id. Deploying and starting
 * with variables return a String; removing and the id-only start return a boolean.
 */
package com.weltedex.etl.workflow.service;

import com.weltedex.common.framework.Exception.WorkFlowException;

import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;

public interface IWorkFlow {
	public HistoryService getHistoryService();

	public ProcessEngine getProcessEngine();

	public RepositoryService getRepositoryService();

	public RuntimeService getRuntimeService();

	/**
	 * 部署工作流
	 */
	public String deployWorkFlow(String path) throws WorkFlowException;

	/**
	 * 部署工作流
	 */
	public String deployWorkFlow(String path, String name) throws WorkFlowException;

	/**
	 * 删除工作流
	 */
	public boolean undeloyWorkFlow(String processAssignmentID) throws WorkFlowException;
	
	/**
	 * Unlike the overload below, this takes no variables and reports its result as a boolean, and
	 * it throws only WorkFlowException rather than any Exception.
	 */
	public boolean startWorkFlow(String processAssignmentID) throws WorkFlowException;

	/**
	 * 启动一个工作流
	 * 
	 * @throws Exception
	 */
	public String startWorkFlow(String processID, Map<String, Object> variables) throws Exception;

	/**
	 * 设置工作流变量
	 * 
	 * @throws WorkFlowException
	 */
	public void setVariable(String executionId, String variableName, Object value) throws WorkFlowException;

	/**
	 * Sets every entry of the map as a variable on the execution, as a bulk form of the
	 * single-name setter.
	 */
	public void setVariable(String executionId, Map<String, Object> variables) throws WorkFlowException;

	/**
	 * 获得工作流变量
	 * 
	 * @throws WorkFlowException
	 */
	public Object getVariable(String executionId, String variableName) throws WorkFlowException;

	/**
	 * Looks up each of the listed names and returns the values in a map keyed by variable name.
	 */
	public Map<String, Object> getVariable(String executionId, List<String> names) throws WorkFlowException;

}

/*
 * Static lookups that fetch the Activiti engine services and the workflow service by bean name
 * from the shared ServiceBeanContext. Each getter catches any failure, logs it and returns null,
 * so callers must check for null.
 */
package com.weltedex.dg.utils.init;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dg.workflow.service.IWorkFlow;
import com.weltedex.dg.workflow.service.impl.WorkFlowImpl;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DgServiceBean {

	private static final Logger log = LoggerFactory.getLogger(DgServiceBean.class);

    /**
     * 获取processEngine.
     */
	public static ProcessEngine getProcessEngine(){ 
		 ProcessEngine processEngine = null;
		 try {
			 // The name "processEngine" must match the container's registration; a missing bean or
			 // a bean of another type ends in the catch and gives null.
			 processEngine = (ProcessEngine) ServiceBeanContext.getInstance().getBean("processEngine");
		 } catch (Exception e) {
			 log.error("ProcessEngine初始化失败！", e); 
		 }
		 return processEngine; 
	}

	
	/**
     * 获取repositoryService.
     */
    public static RepositoryService getRepositoryService(){ 
    	 RepositoryService repositoryService = null;
		 try {
			 repositoryService = (RepositoryService) ServiceBeanContext.getInstance().getBean("repositoryService");
		 } catch (Exception e) {
			 log.error("RepositoryService初始化失败！", e); 
		 }
		 return repositoryService; 
    }
    
    
    /**
     * 获取runtimeService.
     */
    public static RuntimeService getRuntimeService(){ 
    	 RuntimeService runtimeService = null;
		 try {
			 runtimeService = (RuntimeService) ServiceBeanContext.getInstance().getBean("runtimeService");
		 } catch (Exception e) {
			 log.error("RuntimeService初始化失败！", e); 
		 }
		 return runtimeService; 
    }
    
    
    /**
     * 获取IWorkFlow.
     */
    public static IWorkFlow getWorkFlow(){ 
    	 IWorkFlow workFlow = null;
		 try {
			 // The cast is to WorkFlowImpl rather than the interface, so a bean of any other
			 // IWorkFlow type fails here and null is returned.
			 workFlow = (WorkFlowImpl) ServiceBeanContext.getInstance().getBean("activitiWorkFlowService");
		 } catch (Exception e) {
			 log.error("IWorkFlow初始化失败！", e); 
		 }
		 return workFlow; 
    }
    
    
}

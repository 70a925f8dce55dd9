/*
 * Looks up the Activiti process engine, repository service, runtime service and the ETL workflow
 * service by bean name from the ServiceBeanContext singleton, so code outside the container can
 * reach them through static calls. Each getter catches any lookup or cast failure, logs it and
 * returns null, so callers must check the result before use.
 */
package com.weltedex.etl.utils.init;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.etl.workflow.service.IWorkFlow;
import com.weltedex.etl.workflow.service.impl.WorkFlowImpl;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 框架初始化
 *
 */
public class ETLServiceBean {

    private static final Logger log = LoggerFactory.getLogger(ETLServiceBean.class);


    /**
     * 内部工作流配置
     */
    public static ProcessEngine getProcessEngine(){
        ProcessEngine processEngine=null;
        try {
            // The cast sits inside the try, so a bean of the wrong type is logged and turned into
            // a null return rather than thrown.
            processEngine=(ProcessEngine)ServiceBeanContext.getInstance().getBean("processEngine");
        }catch (Exception e){
            log.error("ProcessEngine初始化失败！",e);
        }
        return processEngine;
    }
    /**
     * 内部工作流配置
     */
    public static RepositoryService getRepositoryService(){
        RepositoryService repositoryService=null;
        try {
            repositoryService=(RepositoryService)ServiceBeanContext.getInstance().getBean("repositoryService");
        }catch (Exception e){
            log.error("RepositoryService初始化失败！",e);
        }
        return repositoryService;
    }
    /**
     * 内部工作流配置
     */
    public static RuntimeService getRuntimeService(){
        RuntimeService runtimeService=null;
        try {
            runtimeService=(RuntimeService)ServiceBeanContext.getInstance().getBean("runtimeService");
        }catch (Exception e){
            log.error("RuntimeService初始化失败！",e);
        }
        return runtimeService;
    }

    /**
     * 内部工作流配置
     */
    public static IWorkFlow getWorkFlow(){
        IWorkFlow workFlow=null;
        try {
            // The bean is cast to the concrete WorkFlowImpl before being widened to IWorkFlow, so
            // any other IWorkFlow registered under this name fails the cast and yields null.
            workFlow=(WorkFlowImpl)ServiceBeanContext.getInstance().getBean("activitiForETLWorkFlowService");
        }catch (Exception e){
            log.error("IWorkFlow初始化失败！",e);
        }
        return workFlow;
    }



}

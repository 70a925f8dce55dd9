/*
 * Looks up the ETL module's service providers and the Activiti workflow engine objects in the
 * ServiceBeanContext singleton by bean name, with one static getter per type: twelve ETL providers
 * and four Activiti objects. Each getter asks the context, casts the bean to the getter's return
 * type and returns it. If the lookup or the cast throws an Exception, the getter logs it and falls
 * through to a null return. The class holds nothing but the logger, so the getters can be called
 * in any order, and every call goes back to the context.
 */
package com.weltedex.dubbo.consumer;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterNodeProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlDbSourceProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlFileSourceProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlIncrementerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlTableProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowErrordataLogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogDetailProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowTaskProvider;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the etl module's providers in the server's Spring context, the way
 * db.consumer.DatabaseManagerConsumer does it: a failed lookup is logged and gives null.
 */
public class ETLConsumer {

    /**
     * This logger is shared by every getter so that a failed lookup is recorded with its stack
     * trace before the null return.
     */
    private static final Logger log = LoggerFactory.getLogger(ETLConsumer.class);

    /**
     * Returns the bean named etlClusterNodeProvider, or null after a logged failure, so a caller
     * that chains a call on the result without checking can hit a NullPointerException.
     */
    public static IEtlClusterNodeProvider getEtlClusterNodeProvider() {
        try {
            // A bean registered under this name but of another type makes the cast throw
            // ClassCastException, and the catch below turns that into null as well.
            return (IEtlClusterNodeProvider) ServiceBeanContext.getInstance().getBean("etlClusterNodeProvider");
        } catch (Exception e) {
            // Only Exception is caught, so an Error raised during the lookup still propagates; the
            // bean name in the message tells which getter failed.
            log.error("获取 etlClusterNodeProvider 失败！", e);
        }
        // Reached only after a caught exception, because a successful lookup returns from inside
        // the try.
        return null;
    }

    public static IEtlDbSourceProvider getEtlDbSourceProvider() {
        try {
            return (IEtlDbSourceProvider) ServiceBeanContext.getInstance().getBean("etlDbSourceProvider");
        } catch (Exception e) {
            log.error("获取 etlDbSourceProvider 失败！", e);
        }
        return null;
    }

    /**
     * Same lookup, cast and null-on-failure pattern, here for the file catalog provider.
     */
    public static IEtlFileCatalogProvider getEtlFileCatalogProvider() {
        try {
            return (IEtlFileCatalogProvider) ServiceBeanContext.getInstance().getBean("etlFileCatalogProvider");
        } catch (Exception e) {
            log.error("获取 etlFileCatalogProvider 失败！", e);
        }
        return null;
    }

    public static IEtlFileSourceProvider getEtlFileSourceProvider() {
        try {
            return (IEtlFileSourceProvider) ServiceBeanContext.getInstance().getBean("etlFileSourceProvider");
        } catch (Exception e) {
            log.error("获取 etlFileSourceProvider 失败！", e);
        }
        return null;
    }

    /**
     * Returns the incrementer provider bean, or null when no bean of that name and type can be
     * obtained.
     */
    public static IEtlIncrementerProvider getEtlIncrementerProvider() {
        try {
            return (IEtlIncrementerProvider) ServiceBeanContext.getInstance().getBean("etlIncrementerProvider");
        } catch (Exception e) {
            log.error("获取 etlIncrementerProvider 失败！", e);
        }
        return null;
    }

    public static IEtlPluginRunLogProvider getEtlPluginRunLogProvider() {
        try {
            return (IEtlPluginRunLogProvider) ServiceBeanContext.getInstance().getBean("etlPluginRunLogProvider");
        } catch (Exception e) {
            log.error("获取 etlPluginRunLogProvider 失败！", e);
        }
        return null;
    }

    public static IEtlTableProvider getEtlTableProvider() {
        try {
            return (IEtlTableProvider) ServiceBeanContext.getInstance().getBean("etlTableProvider");
        } catch (Exception e) {
            log.error("获取 etlTableProvider 失败！", e);
        }
        return null;
    }

    /**
     * Uses the bean name etlWorkflowErrordataLogProvider exactly as spelled, so renaming the
     * registered bean requires changing this string as well.
     */
    public static IEtlWorkflowErrordataLogProvider getEtlWorkflowErrordataLogProvider() {
        try {
            return (IEtlWorkflowErrordataLogProvider) ServiceBeanContext.getInstance().getBean("etlWorkflowErrordataLogProvider");
        } catch (Exception e) {
            log.error("获取 etlWorkflowErrordataLogProvider 失败！", e);
        }
        return null;
    }

    /**
     * The workflow manager provider is fetched fresh on each call, since this class keeps no
     * reference to it.
     */
    public static IEtlWorkflowManagerProvider getEtlWorkflowManagerProvider() {
        try {
            return (IEtlWorkflowManagerProvider) ServiceBeanContext.getInstance().getBean("etlWorkflowManagerProvider");
        } catch (Exception e) {
            log.error("获取 etlWorkflowManagerProvider 失败！", e);
        }
        return null;
    }

    public static IEtlWorkflowRunLogDetailProvider getEtlWorkflowRunLogDetailProvider() {
        try {
            return (IEtlWorkflowRunLogDetailProvider) ServiceBeanContext.getInstance().getBean("etlWorkflowRunLogDetailProvider");
        } catch (Exception e) {
            log.error("获取 etlWorkflowRunLogDetailProvider 失败！", e);
        }
        return null;
    }

    public static IEtlWorkflowRunLogProvider getEtlWorkflowRunLogProvider() {
        try {
            return (IEtlWorkflowRunLogProvider) ServiceBeanContext.getInstance().getBean("etlWorkflowRunLogProvider");
        } catch (Exception e) {
            log.error("获取 etlWorkflowRunLogProvider 失败！", e);
        }
        return null;
    }

    public static IEtlWorkflowTaskProvider getEtlWorkflowTaskProvider() {
        try {
            return (IEtlWorkflowTaskProvider) ServiceBeanContext.getInstance().getBean("etlWorkflowTaskProvider");
        } catch (Exception e) {
            log.error("获取 etlWorkflowTaskProvider 失败！", e);
        }
        return null;
    }

    /**
     * Returns the Activiti ProcessEngine bean; the three service getters below look up their own
     * beans by name instead of asking this engine for them.
     */
    public static ProcessEngine getProcessEngine() {
        try {
            return (ProcessEngine) ServiceBeanContext.getInstance().getBean("processEngine");
        } catch (Exception e) {
            log.error("获取 processEngine 失败！", e);
        }
        return null;
    }

    /**
     * Activiti's RepositoryService handles process definitions and deployments; like the other
     * getters, this one returns null if the lookup fails.
     */
    public static RepositoryService getRepositoryService() {
        try {
            return (RepositoryService) ServiceBeanContext.getInstance().getBean("repositoryService");
        } catch (Exception e) {
            log.error("获取 repositoryService 失败！", e);
        }
        return null;
    }

    /**
     * Activiti's RuntimeService handles running process instances; it is looked up under the bean
     * name runtimeService.
     */
    public static RuntimeService getRuntimeService() {
        try {
            return (RuntimeService) ServiceBeanContext.getInstance().getBean("runtimeService");
        } catch (Exception e) {
            log.error("获取 runtimeService 失败！", e);
        }
        return null;
    }

    /**
     * Activiti's HistoryService queries data on finished and historic processes; it is fetched by
     * bean name like the rest.
     */
    public static HistoryService getHistoryService() {
        try {
            return (HistoryService) ServiceBeanContext.getInstance().getBean("historyService");
        } catch (Exception e) {
            log.error("获取 historyService 失败！", e);
        }
        return null;
    }
}

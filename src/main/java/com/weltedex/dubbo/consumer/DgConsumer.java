/*
 * Each getter fetches one Spring bean by a fixed name from ServiceBeanContext's singleton and
 * casts it. The beans are the dg module's providers for cluster nodes, data and file sources,
 * incrementers, tables, workflow managers and run and error logs, followed by the Activiti process
 * engine and three of its services. No result is cached. A lookup or cast that throws is caught,
 * logged as an error naming the bean, and returned as null, so every caller needs a null check.
 */
package com.weltedex.dubbo.consumer;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgDbSourceProvider;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgFileSourceProvider;
import com.weltedex.dubbo.interprovider.dg.IDgIncrementerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgTableProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowErrordataLogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogDetailProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogProvider;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the dg module's providers in the server's Spring context, the way
 * db.consumer.DatabaseManagerConsumer does it: a failed lookup is logged and gives null.
 */
public class DgConsumer {

    /**
     * This logger is shared by all getters, and since a failed lookup reaches callers only as
     * null, its entry with the stack trace is where the cause can be found.
     */
    private static final Logger log = LoggerFactory.getLogger(DgConsumer.class);

    public static IDgClusterNodeProvider getDgClusterNodeProvider() {
        try {
            return (IDgClusterNodeProvider) ServiceBeanContext.getInstance().getBean("dgClusterNodeProvider");
        } catch (Exception e) {
            log.error("获取 dgClusterNodeProvider 失败！", e);
        }
        // This line is reached only after the catch, because a successful lookup has already
        // returned from inside the try.
        return null;
    }

    public static IDgDbSourceProvider getDgDbSourceProvider() {
        try {
            return (IDgDbSourceProvider) ServiceBeanContext.getInstance().getBean("dgDbSourceProvider");
        } catch (Exception e) {
            log.error("获取 dgDbSourceProvider 失败！", e);
        }
        return null;
    }

    public static IDgFileCatalogProvider getDgFileCatalogProvider() {
        try {
            return (IDgFileCatalogProvider) ServiceBeanContext.getInstance().getBean("dgFileCatalogProvider");
        } catch (Exception e) {
            log.error("获取 dgFileCatalogProvider 失败！", e);
        }
        return null;
    }

    public static IDgFileSourceProvider getDgFileSourceProvider() {
        try {
            return (IDgFileSourceProvider) ServiceBeanContext.getInstance().getBean("dgFileSourceProvider");
        } catch (Exception e) {
            log.error("获取 dgFileSourceProvider 失败！", e);
        }
        return null;
    }

    public static IDgIncrementerProvider getDgIncrementerProvider() {
        try {
            return (IDgIncrementerProvider) ServiceBeanContext.getInstance().getBean("dgIncrementerProvider");
        } catch (Exception e) {
            log.error("获取 dgIncrementerProvider 失败！", e);
        }
        return null;
    }

    public static IDgPluginRunLogProvider getDgPluginRunLogProvider() {
        try {
            return (IDgPluginRunLogProvider) ServiceBeanContext.getInstance().getBean("dgPluginRunLogProvider");
        } catch (Exception e) {
            log.error("获取 dgPluginRunLogProvider 失败！", e);
        }
        return null;
    }

    public static IDgTableProvider getDgTableProvider() {
        try {
            return (IDgTableProvider) ServiceBeanContext.getInstance().getBean("dgTableProvider");
        } catch (Exception e) {
            log.error("获取 dgTableProvider 失败！", e);
        }
        return null;
    }

    /**
     * The name keeps the interface's own spelling "Errordata" with a lower-case d, so it follows
     * the same derivation rule as the other names.
     */
    public static IDgWorkflowErrordataLogProvider getDgWorkflowErrordataLogProvider() {
        try {
            return (IDgWorkflowErrordataLogProvider) ServiceBeanContext.getInstance().getBean("dgWorkflowErrordataLogProvider");
        } catch (Exception e) {
            log.error("获取 dgWorkflowErrordataLogProvider 失败！", e);
        }
        return null;
    }

    public static IDgWorkflowManagerProvider getDgWorkflowManagerProvider() {
        try {
            return (IDgWorkflowManagerProvider) ServiceBeanContext.getInstance().getBean("dgWorkflowManagerProvider");
        } catch (Exception e) {
            log.error("获取 dgWorkflowManagerProvider 失败！", e);
        }
        return null;
    }

    public static IDgWorkflowRunLogDetailProvider getDgWorkflowRunLogDetailProvider() {
        try {
            return (IDgWorkflowRunLogDetailProvider) ServiceBeanContext.getInstance().getBean("dgWorkflowRunLogDetailProvider");
        } catch (Exception e) {
            log.error("获取 dgWorkflowRunLogDetailProvider 失败！", e);
        }
        return null;
    }

    public static IDgWorkflowRunLogProvider getDgWorkflowRunLogProvider() {
        try {
            return (IDgWorkflowRunLogProvider) ServiceBeanContext.getInstance().getBean("dgWorkflowRunLogProvider");
        } catch (Exception e) {
            log.error("获取 dgWorkflowRunLogProvider 失败！", e);
        }
        return null;
    }

    /**
     * From here on the getters return Activiti engine objects rather than dg providers. They
     * resolve only when the Spring context defines beans named processEngine, repositoryService,
     * runtimeService and historyService.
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
     * RepositoryService is the Activiti service that deploys process definitions, such as a BPMN
     * document wrapped by XmlUtil.setHead, and reads deployed definitions back.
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
     * RuntimeService starts and drives process instances. Its startProcessInstanceByKey takes the
     * process id that XmlUtil.showXmlToRunXml copies from the workflow code, e.g. "wf_" followed
     * by the manager id.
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
     * HistoryService queries the history records Activiti keeps of process instances and their
     * activities.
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

/*
 * Each getter asks ServiceBeanContext's singleton for one Spring bean by a fixed name, casts it to
 * the provider interface and returns it. Nothing is cached, so every call repeats the lookup and
 * sees whatever the context holds at that moment. Any exception thrown by the lookup or by the
 * cast, including a ClassCastException, lands in the same catch, is logged as an error with the
 * bean name, and becomes a null result, so callers must test for null.
 */
package com.weltedex.dubbo.consumer;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseTableDataCountProvider;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.dubbo.interprovider.db.IFileSourceProvider;
import com.weltedex.dubbo.interprovider.db.IPanelDBProvider;
import com.weltedex.dubbo.interprovider.db.IPanelFileProvider;
import com.weltedex.entity.db.FileSource;
import com.weltedex.workflow.adapterprovider.IFileFactoryAdapterProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the db module's providers in the server's Spring context, the way
 * db.consumer.DatabaseManagerConsumer does it: a failed lookup is logged and gives null.
 */
public class DataBaseConsumer {

    /**
     * This logger is shared by every getter, and its entry with the stack trace is the only record
     * of why a lookup failed, since the caller just sees null.
     */
    private static final Logger log = LoggerFactory.getLogger(DataBaseConsumer.class);

    public static IDatabaseManagerProvider getDatabaseManagerProvider() {
        try {
            return (IDatabaseManagerProvider) ServiceBeanContext.getInstance().getBean("databaseManagerProvider");
        } catch (Exception e) {
            log.error("获取 databaseManagerProvider 失败！", e);
        }
        // This line is reached only after the catch, because a successful lookup has already
        // returned inside the try.
        return null;
    }

    public static IDatabaseMetaDataProvider getDatabaseMetaDataProvider() {
        try {
            return (IDatabaseMetaDataProvider) ServiceBeanContext.getInstance().getBean("databaseMetaDataProvider");
        } catch (Exception e) {
            log.error("获取 databaseMetaDataProvider 失败！", e);
        }
        return null;
    }

    public static IDatabaseTableDataCountProvider getDatabaseTableDataCountProvider() {
        try {
            return (IDatabaseTableDataCountProvider) ServiceBeanContext.getInstance().getBean("databaseTableDataCountProvider");
        } catch (Exception e) {
            log.error("获取 databaseTableDataCountProvider 失败！", e);
        }
        return null;
    }

    public static IFileCatalogProvider getFileCatalogProvider() {
        try {
            return (IFileCatalogProvider) ServiceBeanContext.getInstance().getBean("fileCatalogProvider");
        } catch (Exception e) {
            log.error("获取 fileCatalogProvider 失败！", e);
        }
        return null;
    }

    public static IFileSourceProvider getFileSourceProvider() {
        try {
            return (IFileSourceProvider) ServiceBeanContext.getInstance().getBean("fileSourceProvider");
        } catch (Exception e) {
            log.error("获取 fileSourceProvider 失败！", e);
        }
        return null;
    }

    /**
     * The cast checks only the raw IFileFactoryAdapterProvider type, because the FileSource
     * argument is erased at runtime, so the compiler treats it as unchecked.
     */
    public static IFileFactoryAdapterProvider<FileSource> getFileFactoryAdapterProvider() {
        try {
            return (IFileFactoryAdapterProvider<FileSource>) ServiceBeanContext.getInstance().getBean("fileFactoryAdapterProvider");
        } catch (Exception e) {
            log.error("获取 fileFactoryAdapterProvider 失败！", e);
        }
        return null;
    }

    public static IPanelDBProvider getPanelDBProvider() {
        try {
            return (IPanelDBProvider) ServiceBeanContext.getInstance().getBean("panelDBProvider");
        } catch (Exception e) {
            log.error("获取 panelDBProvider 失败！", e);
        }
        return null;
    }

    public static IPanelFileProvider getPanelFileProvider() {
        try {
            return (IPanelFileProvider) ServiceBeanContext.getInstance().getBean("panelFileProvider");
        } catch (Exception e) {
            log.error("获取 panelFileProvider 失败！", e);
        }
        return null;
    }
}

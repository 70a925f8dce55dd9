/*
 * Looks up the five resource providers in the ServiceBeanContext singleton by bean name and casts
 * each to its interface. A failure in the lookup or the cast is caught as Exception, logged with
 * the bean name and turned into a null return, so callers must test for null. The class holds only
 * a logger, so the getters can be called in any order.
 */
package com.weltedex.dubbo.consumer;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsExecutionLogProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceStatisticProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the resource module's providers in the server's Spring context, the way
 * db.consumer.DatabaseManagerConsumer does it: a failed lookup is logged and gives null.
 */
public class ResConsumer {

    /**
     * This logger is shared by all five getters and records the failure together with the bean
     * name that was requested.
     */
    private static final Logger log = LoggerFactory.getLogger(ResConsumer.class);

    /**
     * The bean name follows the interface (rsDgItemProvider), not this method's Res prefix, so
     * anyone searching by bean name will not find it under the method name.
     */
    public static IRsDgItemProvider getResDgItemProvider() {
        try {
            return (IRsDgItemProvider) ServiceBeanContext.getInstance().getBean("rsDgItemProvider");
        } catch (Exception e) {
            log.error("获取 rsDgItemProvider 失败！", e);
        }
        return null;
    }

    /**
     * Returns the execution log provider, or null after a logged lookup or cast failure.
     */
    public static IRsExecutionLogProvider getRsExecutionLogProvider() {
        try {
            return (IRsExecutionLogProvider) ServiceBeanContext.getInstance().getBean("rsExecutionLogProvider");
        } catch (Exception e) {
            log.error("获取 rsExecutionLogProvider 失败！", e);
        }
        return null;
    }

    /**
     * Looks up the provider typed IRsRpDataAuthProvider under the bean name rsRpDataAuthProvider;
     * if that bean has another type, the cast fails and null is returned.
     */
    public static IRsRpDataAuthProvider getRsRpDataAuthProvider() {
        try {
            return (IRsRpDataAuthProvider) ServiceBeanContext.getInstance().getBean("rsRpDataAuthProvider");
        } catch (Exception e) {
            log.error("获取 rsRpDataAuthProvider 失败！", e);
        }
        return null;
    }

    /**
     * The service info provider is resolved on every call, since this class keeps no reference to
     * it.
     */
    public static IRsServiceInfoProvider getRsServiceInfoProvider() {
        try {
            return (IRsServiceInfoProvider) ServiceBeanContext.getInstance().getBean("rsServiceInfoProvider");
        } catch (Exception e) {
            log.error("获取 rsServiceInfoProvider 失败！", e);
        }
        return null;
    }

    /**
     * Returns null when rsServiceStatisticProvider cannot be obtained, so statistics callers must
     * handle that case.
     */
    public static IRsServiceStatisticProvider getRsServiceStatisticProvider() {
        try {
            return (IRsServiceStatisticProvider) ServiceBeanContext.getInstance().getBean("rsServiceStatisticProvider");
        } catch (Exception e) {
            log.error("获取 rsServiceStatisticProvider 失败！", e);
        }
        return null;
    }
}

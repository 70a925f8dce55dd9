/*
 * Looks up the four job providers (schedule, task, logs and log details) in the ServiceBeanContext
 * singleton by bean name, and casts each to its interface. A failure in the lookup or the cast is
 * logged and the getter returns null, so every caller has to check the result. Nothing is cached,
 * and the getters do not depend on each other.
 */
package com.weltedex.dubbo.consumer;

import com.weltedex.common.framework.spring.ServiceBeanContext;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsDetailProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobScheduleProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobTaskProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the jobs module's providers in the server's Spring context, the way
 * db.consumer.DatabaseManagerConsumer does it: a failed lookup is logged and gives null.
 */
public class JobsConsumer {

    /**
     * This logger is used only in the catch blocks, to record which bean could not be obtained.
     */
    private static final Logger log = LoggerFactory.getLogger(JobsConsumer.class);

    /**
     * Returns the schedule provider; a missing bean or a bean of the wrong type gives null instead
     * of an exception.
     */
    public static IJobScheduleProvider getJobScheduleProvider() {
        try {
            return (IJobScheduleProvider) ServiceBeanContext.getInstance().getBean("jobScheduleProvider");
        } catch (Exception e) {
            log.error("获取 jobScheduleProvider 失败！", e);
        }
        return null;
    }

    /**
     * Looks up jobTaskProvider anew on each call, with the same null-on-failure rule.
     */
    public static IJobTaskProvider getJobTaskProvider() {
        try {
            return (IJobTaskProvider) ServiceBeanContext.getInstance().getBean("jobTaskProvider");
        } catch (Exception e) {
            log.error("获取 jobTaskProvider 失败！", e);
        }
        return null;
    }

    /**
     * The logs provider and the log detail provider below are separate beans and are fetched
     * independently.
     */
    public static IJobLogsProvider getJobLogsProvider() {
        try {
            return (IJobLogsProvider) ServiceBeanContext.getInstance().getBean("jobLogsProvider");
        } catch (Exception e) {
            log.error("获取 jobLogsProvider 失败！", e);
        }
        return null;
    }

    /**
     * Returns null if jobLogsDetailProvider is absent or has another type.
     */
    public static IJobLogsDetailProvider getJobLogsDetailProvider() {
        try {
            return (IJobLogsDetailProvider) ServiceBeanContext.getInstance().getBean("jobLogsDetailProvider");
        } catch (Exception e) {
            log.error("获取 jobLogsDetailProvider 失败！", e);
        }
        return null;
    }
}

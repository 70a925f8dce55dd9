package com.weltedex.common.tool.jobtool;

import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.framework.spring.ServiceBeanContext;

import java.util.Date;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

/**
 * Cron jobs on the Spring bean "quartzScheduler". The plain add and delete hand on to
 * com.weltedex.jobs.provider.JobTool, whose naming this class keeps: the job name is also its
 * group, the trigger is named name + group, and a job already scheduled under the name is kept as
 * it is. Unlike that class, every failure reaches the caller as a JobException.
 */
public class JobTool {

    private static final JobTool INSTANCE = new JobTool();

    public static JobTool getInstance() {
        return INSTANCE;
    }

    /** Schedules the job from now on; a job of the same name keeps its old schedule. */
    public void addJob(String jobName, String cron, Class<? extends Job> clazz) throws JobException {
        check(jobName, cron, clazz);
        jobs().addJob(jobName, cron, clazz);
        if (!exists(jobName)) {
            throw new JobException("job was not scheduled: " + jobName + " (" + cron + ")");
        }
    }

    /**
     * Schedules the job to fire between start (null: now) and end (null: no end); a job of the
     * same name keeps its old schedule.
     */
    public void addJob(String jobName, String cron, Class<? extends Job> clazz, Date start, Date end)
            throws JobException {
        check(jobName, cron, clazz);
        Scheduler scheduler = scheduler();
        JobDetail job = JobBuilder.newJob(clazz).withIdentity(jobName, jobName).build();
        Trigger trigger;
        try {
            TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger().withIdentity(jobName + jobName, jobName);
            if (start != null) {
                builder.startAt(start);
            } else {
                builder.startNow();
            }
            if (end != null) {
                builder.endAt(end);
            }
            trigger = builder.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
        } catch (IllegalArgumentException e) {
            throw new JobException("invalid schedule for job " + jobName + ": " + e.getMessage(), e);
        }
        try {
            if (scheduler.isShutdown()) {
                throw new JobException("the Quartz scheduler is shut down");
            }
            if (!scheduler.checkExists(job.getKey())) {
                scheduler.scheduleJob(job, trigger);
            }
        } catch (SchedulerException e) {
            throw new JobException("could not schedule job " + jobName + " (" + cron + ")", e);
        }
    }

    /** Removes the job and its trigger; a name not scheduled is no error. */
    public void delJob(String jobName) throws JobException {
        jobs().delJob(jobName);
        if (exists(jobName)) {
            throw new JobException("job was not deleted: " + jobName);
        }
    }

    private boolean exists(String jobName) throws JobException {
        try {
            return scheduler().checkExists(new JobKey(jobName, jobName));
        } catch (SchedulerException e) {
            throw new JobException("could not read job " + jobName, e);
        }
    }

    private static void check(String jobName, String cron, Class<? extends Job> clazz) throws JobException {
        if (jobName == null || clazz == null) {
            throw new JobException("a job needs a name and a class");
        }
        if (cron == null || !CronExpression.isValidExpression(cron)) {
            throw new JobException("invalid cron expression for job " + jobName + ": " + cron);
        }
    }

    /**
     * The jobs module's tool. The bean is looked up first: that tool takes the scheduler once, when
     * its holder class loads, and is unusable for good if that happens before Spring has started.
     */
    private static com.weltedex.jobs.provider.JobTool jobs() throws JobException {
        scheduler();
        try {
            return com.weltedex.jobs.provider.JobTool.getInstance();
        } catch (Throwable e) {
            throw new JobException("the Quartz scheduler bean \"quartzScheduler\" is not available", e);
        }
    }

    private static Scheduler scheduler() throws JobException {
        Object bean;
        try {
            bean = ServiceBeanContext.getInstance().getBean("quartzScheduler");
        } catch (Throwable e) {
            throw new JobException("the Quartz scheduler bean \"quartzScheduler\" is not available", e);
        }
        if (!(bean instanceof Scheduler)) {
            throw new JobException("the bean \"quartzScheduler\" is not a Quartz Scheduler: " + bean);
        }
        return (Scheduler) bean;
    }
}

/*
 * Wraps a Quartz scheduler taken from the Spring bean quartzScheduler behind a lazily created
 * single instance. addJob registers a job class with a cron trigger, and delJob removes it. Both
 * key the job as name and group equal to the given string, so the name used to add a job is the
 * one needed to delete it.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.spring.ServiceBeanContext;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdScheduler;

/**
 * 定时任务配置
 */
public class JobTool {

    // 定时调度器
    private Scheduler scheduler;

    /**
     * Holder idiom: INSTANCE is built on the first call, and JVM class initialisation ensures that
     * only one instance is created.
     */
    public static JobTool getInstance() {
        return JobToolHelper.INSTANCE;
    }

    public JobTool() {
        try {
            // A SchedulerException from start is swallowed. A missing bean or a failed cast is not
            // caught and escapes from the first getInstance call.
            StdScheduler quartzScheduler = (StdScheduler) ServiceBeanContext.getInstance().getBean("quartzScheduler");
            if(scheduler==null) {
                try {
                    scheduler = quartzScheduler;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            scheduler.start();
        } catch (SchedulerException e) {
        }
    }
    /**
     * 添加定时任务
     * @param jobName 任务名称
     * @param frequency 定时
     * @param clazz 具体执行类
     */
    public void addJob(String jobName,String frequency,Class clazz) {
        // The group equals the job name, and the trigger is named name plus group. For jobName t1,
        // the job key is (t1, t1) and the trigger key is (t1t1, t1).
        String groupName=jobName;
        try {
            //根据任务类 定义一个任务类
            JobDetail job = JobBuilder.newJob(clazz)
                    .withIdentity(jobName, groupName).build();
            //创建定时触发任务
            String name = jobName+groupName;
            CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(name, groupName)
                    .withSchedule(CronScheduleBuilder.cronSchedule(frequency))
                    .build();
            if(this.scheduler.isShutdown()){
                this.scheduler.start();
            }
            try {
                // The job is scheduled only when its key is absent. Adding the same name again
                // with a new cron keeps the old trigger until delJob removes it.
                if(!this.scheduler.checkExists(job.getKey())){//true表示存在
                    this.scheduler.scheduleJob(job,trigger);
                }
            } catch (SchedulerException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除定时任务
     * @param jobCode 任务名称
     */
    public void delJob(String jobCode) {
        String groupName = jobCode;
        try {
            if(this.scheduler.isShutdown()){
                this.scheduler.start();
            }
            // Builds the same (name, name) key that addJob uses. Quartz deleteJob also removes the
            // job's triggers.
            JobKey jobKey = new JobKey(jobCode, groupName);
            if(this.scheduler.checkExists(jobKey)){//true表示存在
                this.scheduler.deleteJob(jobKey);
            }
        } catch (SchedulerException e) {
        }
    }

    /**
     * 单一实例
     *
     */
    private static class JobToolHelper {
        private static final JobTool INSTANCE = new JobTool();
    }
}

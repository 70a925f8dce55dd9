/*
 * Quartz job that starts the workflow whose id is the second part of its job name, through the
 * workflow manager provider. It uses InitETLReve.taskRunState as a busy flag per job name, so a
 * firing that overlaps a still-running start is only logged.
 */
package com.weltedex.etl.utils.job;

import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.etl.utils.init.InitETLReve;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * quartz实现定时器的工作类
 */
public class StartWorkFlowJob implements Job {
    private static final Logger log = LogManager.getLogger(StartWorkFlowJob.class);

    /**
     * 启动任务对应的工作流
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        //首先获取任务名称
        String jobName = context.getJobDetail().getKey().getName();
        //拆分出任务编码与工作流ID
        String[] arr = jobName.split("#");
        try {
            //通过任务名称获取当前任务运行状态
            String status;
            // Check and set happen under the map's lock, so of two concurrent firings only one
            // sees "true" and flips it to "false"; a missing or blank entry counts as "true".
            synchronized (InitETLReve.taskRunState) {
                status = InitETLReve.taskRunState.get(jobName);
                if (StringUtils.isBlank(status)) {
                    status = "true";
                }
                if ("true".equals(status)) {
                    InitETLReve.taskRunState.put(jobName, "false");
                }
            }
            log.info("任务名称" + jobName);
            if ("true".equals(status)) {
                log.info("任务名称" + jobName + "开始执行......");
                // arr[1] is the workflow id; a name without # throws here, which the catch below
                // handles by resetting the flag.
                ETLConsumer.getEtlWorkflowManagerProvider().updateStartWorkFlow(arr[1]);
                log.info("任务名称" + jobName + "执行完成");
                InitETLReve.taskRunState.put(jobName, "true");
            } else {
                log.info("任务名称" + jobName + "正在执行......");
            }
        } catch (Exception e) {
            // Resetting on failure lets the next firing retry; otherwise the name would stay
            // marked "false" and every later firing would be skipped.
            InitETLReve.taskRunState.put(jobName, "true");
            log.error("任务名称" + jobName + "执行失败", e);
            throw new JobExecutionException(e);
        }
    }
}

/*
 * Quartz job, registered by InitETLReve on a fifteen-minute cron, that re-reads active workflow
 * tasks and registers a StartWorkFlowJob for each under the name taskCode#workflowId, so tasks
 * that became active after startup get scheduled.
 */
package com.weltedex.etl.utils.job;

import com.google.common.collect.Maps;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowTask;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * quartz实现定时器的工作类
 */
public class StartTimerWorkFlowJob implements Job {
    private static final Logger log = LogManager.getLogger(StartTimerWorkFlowJob.class);

    /**
     * 定时扫描有效任务并添加工作流任务调度
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            Map<String, Object> map = Maps.newHashMap();
            //状态变为有效的
            map.put("status", "1");
            //开始时间小于或者等于今天
            map.put("startDate", new Date());
            List<EtlWorkflowTask> workflowTaskList = ETLConsumer.getEtlWorkflowTaskProvider().findByMap(map);
            for (EtlWorkflowTask task : workflowTaskList) {
                EtlWorkflowTask workflowTask = ETLConsumer.getEtlWorkflowTaskProvider().findById(task.getId());
                EtlWorkflowManager workflowManager = ETLConsumer.getEtlWorkflowManagerProvider().findById(workflowTask.getWorkflowId());
                String cron = workflowTask.getCron();
                String taskCode = workflowTask.getCode();
                String wfId = workflowManager.getId();
                // Uses the same naming as InitETLReve.initJob; the name is the only link
                // StartWorkFlowJob has back to the workflow id.
                String taskNameJob = taskCode + "#" + wfId;
                //添加工作流任务调度
                JobTool.getInstance().addJob(taskNameJob, cron, StartWorkFlowJob.class);
            }
        } catch (Exception e) {
            log.error("初始化JBO失败！", e);
            // A failure stops the rest of this pass and is reported to Quartz; the next
            // fifteen-minute firing goes through the whole list again.
            throw new JobExecutionException(e);
        }
    }
}

package com.weltedex.dg.utils.job;

import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.utils.init.InitDgReve;
import com.weltedex.dubbo.consumer.DgConsumer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 任务调度启动工作流定时任务
 */
public class StartWorkFlowJob implements Job {

	private static final Logger log = LogManager.getLogger(StartWorkFlowJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// The name must contain a "#" with a second part. Otherwise arr[1] throws inside the try,
		// the job resets its state to "true" and reports the failure to the scheduler.
		String jobName = context.getJobDetail().getKey().getName();
		// 任务名称以#分隔，第二段为工作流名称
		String[] arr = jobName.split("#");		
		try {
			// 获取任务的执行状态，未记录时视为可执行
			String status;
			synchronized (InitDgReve.taskRunState) {
				status = InitDgReve.taskRunState.get(jobName); 
				if(StringUtils.isBlank(status)) {
					status = "true";
				}
				// Setting "false" before the start makes an overlapping trigger with the same name
				// log and skip. The catch resets the state so a failure does not block later runs.
				if("true".equals(status)) {
					InitDgReve.taskRunState.put(jobName, "false"); 
				}
			}
			log.info("任务名称" + jobName);
			if("true".equals(status)) {
				log.info("任务名称" + jobName + "开始执行......");				
				DgConsumer.getDgWorkflowManagerProvider().startWorkFlow(arr[1]);// 开始执行工作流
				log.info("任务名称" + jobName + "执行完成");
				InitDgReve.taskRunState.put(jobName, "true"); 
			} else {
				log.info("任务名称" + jobName + "正在执行......");
			}
		} catch (Exception e) {
			InitDgReve.taskRunState.put(jobName, "true"); 
			log.error("任务名称" + jobName + "执行失败", e);
			throw new JobExecutionException(e);
		}

	}

}

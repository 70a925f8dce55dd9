/*
 * Holds the same startup registration as InitJosReve: it queries active schedules and adds each to
 * JobTool as a StartTaskWorkFlowJob keyed by its task id. Its taskRunState is a plain HashMap with
 * no synchronization wrapper, and StartTaskWorkFlowJob reads InitJosReve's map, not this one.
 */
package com.weltedex.jobs.utils.init;

import com.google.common.collect.Maps;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.dubbo.consumer.JobsConsumer;
import com.weltedex.dubbo.interprovider.jobs.IJobScheduleProvider;
import com.weltedex.entity.jobs.JobSchedule;
import com.weltedex.jobs.utils.job.StartTaskWorkFlowJob;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class InitReve {
	private static final Logger log = LogManager.getLogger(InitReve.class);
	
	/** 任务执行状态 true 为可执行状态 false 为正在执行状态**/
	public static Map<String, String> taskRunState = Maps.newHashMap() ;
	
	/**
	 * The provider is fetched when the instance is created, so JobsConsumer must be ready before
	 * this class is constructed.
	 */
	private IJobScheduleProvider jobScheduleProvider = JobsConsumer.getJobScheduleProvider();

	public void init() {
		try {
			log.info("启动成功！");
			initJob();
		} catch (Exception e) {
			log.error("系统初始化失败！", e);
		}
	}

	/**
	 * 初始化任务表任务
	 */
	private void initJob() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The filter keys and values match InitJosReve, so both classes select the same
			// schedules.
			map.put("states", "1");
			map.put("effectiveDate", sdf.format(now));
			map.put("invalidDate", sdf.format(now));
			List<JobSchedule> list = jobScheduleProvider.findByMap(map);
			for (JobSchedule jobSchedule : list) {
				String taskNameJob = jobSchedule.getTaskId();
				String cron = jobSchedule.getCron();
				JobTool.getInstance().addJob(taskNameJob, cron, StartTaskWorkFlowJob.class,
						jobSchedule.getEffectiveDate(), jobSchedule.getInvalidDate());
			}
		} catch (Exception e) {
			// A failure during the loop leaves the schedules already added in place and skips the
			// rest.
			e.printStackTrace();
		}
	}
}

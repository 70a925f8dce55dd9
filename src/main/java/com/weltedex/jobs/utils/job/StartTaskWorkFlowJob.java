/*
 * Runs one scheduled JobTask each time Quartz fires it, with the Quartz job name used as the task
 * id. It first claims the name in InitJosReve.taskRunState, so an overlapping firing of the same
 * name only logs and returns. It saves a JobLogs row to get a log id, then runs each
 * JobTaskDetail: a DG or ETL cluster-node check, or a workflow start. Each detail writes a
 * JobLogsDetail row under that id. It then updates the JobLogs row with end time, duration and
 * overall result, and releases the claim.
 */
package com.weltedex.jobs.utils.job;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.consumer.JobsConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterNodeProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsDetailProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobTaskProvider;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.jobs.JobLogs;
import com.weltedex.entity.jobs.JobLogsDetail;
import com.weltedex.entity.jobs.JobTask;
import com.weltedex.entity.jobs.JobTaskDetail;
import com.weltedex.jobs.utils.init.InitJosReve;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/** *
 * 任务工作流 JOB
 */
public class StartTaskWorkFlowJob  implements Job {

	private static final Logger log = LogManager.getLogger(StartTaskWorkFlowJob.class);
	
	/** Job_logs Service **/
	private IJobLogsProvider jobLogsProvider = JobsConsumer.getJobLogsProvider();
	
	/**
	 * Receives one row per task detail through addLogDetail.
	 */
	private IJobLogsDetailProvider jobLogsDetailProvider = JobsConsumer.getJobLogsDetailProvider();
	
	/** Job_task Service **/
	private IJobTaskProvider jobTaskProvider = JobsConsumer.getJobTaskProvider();
	
	/** Dg Workflow Manager **/
	private IDgWorkflowManagerProvider dgWorkflowManagerProvider = DgConsumer.getDgWorkflowManagerProvider();
	
	/** DG CLUSTER_NODE **/
	private IDgClusterNodeProvider dgClusterNodeProvider = DgConsumer.getDgClusterNodeProvider();
	
	/** ETL Workflow Manager **/
	private IEtlWorkflowManagerProvider etlWorkflowManagerProvider = ETLConsumer.getEtlWorkflowManagerProvider();
	
	/**
	 * Used only for ETL details with sourceType 1 and subTaskId "1".
	 */
	private IEtlClusterNodeProvider etlClusterNodeProvider = ETLConsumer.getEtlClusterNodeProvider();
	
	/**
	 * Steps must stay in order: claim, addLog, details, updateLog, release. Detail rows reference
	 * the logId created first.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		/** 通过JobDetail来获得任务的name **/
		String jobName = context.getJobDetail().getKey().getName();
		// Stays null until addLog succeeds; the catch block only updates the log when it holds an
		// id.
		String logId = null;
		long startTime = 0L;
		try {
			
			String status;
			// Reading and claiming happen under one lock, so two concurrent firings cannot both
			// see "true". For example, the first reads a missing entry, treats it as "true" and
			// stores "false"; the second then reads "false" and skips.
			synchronized (InitJosReve.taskRunState) {
				status = InitJosReve.taskRunState.get(jobName);
				if(StringUtils.isBlank(status)){
					status = "true" ;
				}
				if("true".equals(status)){
					InitJosReve.taskRunState.put(jobName, "false");
				}
			}
			
			log.info("任务名称" + jobName);
			// status is the value read before the claim, so only the firing that made the claim
			// enters this branch.
			if("true".equals(status)){
				
				
				log.info("任务名称" + jobName + "开始执行......");
				
				/** 记录开始时间 **/
				startTime = System.currentTimeMillis();
				
				/** 记录 任务名称 开始时间 **/
				logId = addLog(jobName, startTime);
				
				log.info("插入日志" + logId + "开始执行......");

				// The job name is the JobTask id. If findById returns null, the next line throws,
				// and the outer catch ends the run and records it as failed.
				JobTask jobTask = jobTaskProvider.findById(jobName);
				
				/** 任务执行状态  1 并行执行  2 串行执行**/
				String executeType = jobTask.getExecuteType() ;
				
				/** 工作流列表 **/
				List<JobTaskDetail> list = jobTask.getTaskDetailList();
				
				/** 是否执行成功 **/
				boolean flag = false;
				// The run result passed to updateLog is flag && !anyFailed, so it is "1" only if
				// every detail succeeded. An empty detail list leaves flag false, so that run is
				// recorded as failed.
				boolean anyFailed = false;
				// Any executeType other than "2", including null, takes the else loop. Both loops
				// run details one after another on this thread. Only this loop numbers the sort
				// field 1, 2, 3.
				if("2".equals(executeType)){
					/** 串行执行 **/
					int i = 0 ;
					// A null or non-numeric source or sourceType reads as 0, so that detail is
					// recorded as failed and the remaining details still run.
					for(JobTaskDetail jobTaskDetail : list){
						// Reset for each detail so a previous success does not carry over.
						flag = false;
						// Incremented before use, so the first detail is stored with sort 1.
						i++;
						/** 任务名称 **/
						String taskId = jobTaskDetail.getTaskId();
						/** 记录开始时间 **/
						long taskStartTime = System.currentTimeMillis();
						
						/** 任务类型 **/
						String source = jobTaskDetail.getSource() ;
						
						/** 任务子类型 **/
						int sourceType = NumberUtils.toInt(jobTaskDetail.getSourceType()) ;
						
						/** 子任务ID **/
						String subTaskId = jobTaskDetail.getSubTaskId() ;
						
						/** 资源名称 **/
						String workflowName = "";
						
						/** 1 DG  2 ETL **/
						switch(NumberUtils.toInt(source)){
							// sourceType 1 means a cluster check and 2 a workflow start; any other
							// value leaves flag false.
							case 1 :
								if(1 == sourceType){
									// The cluster check runs only for subTaskId "1"; any other id
									// leaves the detail failed.
									if("1".equals(subTaskId)){
										try {
											flag = dgClusterNodeProvider.checkClusterNodes();
										} catch (Exception e) {
											e.printStackTrace();
											flag = false ;
										}
									}
								}else if(2 == sourceType){
									try {
										// If findById returns null, the next line throws and the
										// catch marks the detail failed. workflowName then stays
										// empty.
										DgWorkflowManager dgWorkflowManager = dgWorkflowManagerProvider.findById(subTaskId);
										workflowName = dgWorkflowManager.getWorkflowName();
										flag = dgWorkflowManagerProvider.startWorkFlow(subTaskId);
									} catch (Exception e) {
										e.printStackTrace();
										flag = false ;
									}
								}
								break;
							case 2 :
								// Same rules as the DG case, using the ETL providers and
								// updateStartWorkFlow.
								if(1 == sourceType){
									if("1".equals(subTaskId)){
										try {
											flag = etlClusterNodeProvider.checkClusterNodes();
										} catch (Exception e) {
											e.printStackTrace();
											flag = false ;
										}
									}
								}else if(2 == sourceType){
									try {
										EtlWorkflowManager etlWorkflowManager = etlWorkflowManagerProvider.findById(subTaskId);
										workflowName = etlWorkflowManager.getWorkflowName();
										flag = etlWorkflowManagerProvider.updateStartWorkFlow(subTaskId);
									} catch (Exception e) {
										e.printStackTrace();
										flag = false ;
									}
								}
								break;
							// An unknown or unparsable source leaves flag false, so the detail is
							// stored as "2".
							default :
								break;
						}
						
						/** 记录结束时间 **/
						long taskEndTime = System.currentTimeMillis();
						
						/** 任务执行状态 1 成功   2 失败**/
						String taskResult = "";
						
						// "1" means success and "2" failure, the same codes updateLog uses for the
						// whole run.
						if(flag){
							taskResult = "1";
						}else{
							taskResult = "2";
						}
						
						/** 记录任务id，任务名称，开始时间，结束时间，日志id **/
						addLogDetail(taskId, taskStartTime, taskEndTime, logId, subTaskId, taskResult, workflowName, i) ;
						if(!flag){
							anyFailed = true;
						}
					
					}
				}else{
					// Never incremented, so every detail from this loop is stored with sort 0.
					int i = 0 ;
					for(JobTaskDetail jobTaskDetail : list){
						flag = false;
						/** 任务名称 **/
						String taskId = jobTaskDetail.getTaskId();
						/** 记录开始时间 **/
						long taskStartTime = System.currentTimeMillis();
						
						/** 任务类型 **/
						String source = jobTaskDetail.getSource() ;
						
						/** 任务子类型  1 集群  2 工作流 **/
						int sourceType = NumberUtils.toInt(jobTaskDetail.getSourceType()) ;
						
						/** 子任务ID **/
						String subTaskId = jobTaskDetail.getSubTaskId() ;
						
						/** 资源名称 **/
						String workflowName = "";
						
						/** 1 DG  2 ETL **/
						switch(NumberUtils.toInt(source)){
							case 1 :
								if(1 == sourceType){
									if("1".equals(subTaskId)){
										try {
											flag = dgClusterNodeProvider.checkClusterNodes();
										} catch (Exception e) {
											e.printStackTrace();
											flag = false ;
										}
									}
								}else if(2 == sourceType){
									try {
										DgWorkflowManager dgWorkflowManager = dgWorkflowManagerProvider.findById(subTaskId);
										workflowName = dgWorkflowManager.getWorkflowName();
										flag = dgWorkflowManagerProvider.startWorkFlow(subTaskId);
									} catch (Exception e) {
										e.printStackTrace();
										flag = false ;
									}
								}
								break;
							case 2 :
								if(1 == sourceType){
									if("1".equals(subTaskId)){
										try {
											flag = etlClusterNodeProvider.checkClusterNodes();
										} catch (Exception e) {
											e.printStackTrace();
											flag = false ;
										}
									}
								}else if(2 == sourceType){
									try {
										EtlWorkflowManager etlWorkflowManager = etlWorkflowManagerProvider.findById(subTaskId);
										workflowName = etlWorkflowManager.getWorkflowName();
										flag = etlWorkflowManagerProvider.updateStartWorkFlow(subTaskId);
									} catch (Exception e) {
										e.printStackTrace();
										flag = false ;
									}
								}
								break;
							default :
								break;
						}
						
						/** 记录结束时间 **/
						long taskEndTime = System.currentTimeMillis();
						
						/** 任务执行状态 1 成功   2 失败**/
						String taskResult = "";
						
						if(flag){
							taskResult = "1";
						}else{
							taskResult = "2";
							// Set here on failure, with the same effect as the check after
							// addLogDetail in the serial loop.
							anyFailed = true;
						}
						/** 记录任务id，任务名称，开始时间，结束时间，日志id **/
						addLogDetail(taskId, taskStartTime, taskEndTime, logId, subTaskId, taskResult, workflowName, i) ;
					
					}
				}
				
				/** 记录结束时间 **/
				long endTime = System.currentTimeMillis();
				/** 执行耗时 **/
				long period = endTime - startTime;
				
				/** 更新任务执行情况 **/
				updateLog(logId, jobName, endTime, period, flag && !anyFailed);
				
				log.info("更新日志" + logId + "开始执行......");
				
				log.info("任务名称" + jobName + "执行完成");

				// Releases the claim so the next firing can run. updateLog and addLogDetail return
				// false instead of throwing, so a failed log write does not block this.
				InitJosReve.taskRunState.put(jobName, "true");
			}else{
				// The name is still claimed by a running firing, so this firing does nothing.
				log.info("任务名称" + jobName + "正在执行......");
			}
		} catch (Exception e) {
			// Reached when, for example, the JobTask or its detail list is null. The run is then
			// closed as failed.
			e.printStackTrace();
			if(logId != null){
				long endTime = System.currentTimeMillis();
				// startTime was set before addLog, so the duration here is measured from the real
				// start.
				updateLog(logId, jobName, endTime, endTime - startTime, false);
			}
			// Without this reset the entry would stay "false" and every later firing of this job
			// would be skipped.
			InitJosReve.taskRunState.put(jobName, "true");
		}
	}
	
	/**
	 * 新增任务日志
	 */
	public String addLog(String scheduleid, Long time) {
		// The id is generated before the save and returned only if the save completes; any
		// exception yields null.
		String id = IDGenerator.getID();
		try {
			Date date = new Date(time);
			JobLogs jobLogs = new JobLogs();
			jobLogs.setId(id);
			jobLogs.setScheduleId(scheduleid);
			jobLogs.setStartDate(date);
			jobLogsProvider.save(jobLogs);
			return id;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 修改任务日志
	 */
	public boolean updateLog(String logId, String scheduleId, Long time, Long period, boolean flag) {
		try {
			Date date = new Date(time);
			JobLogs jobLogs = new JobLogs();
			jobLogs.setId(logId);
			jobLogs.setScheduleId(scheduleId);
			jobLogs.setEndDate(date);
			// Duration in milliseconds as text, for example "1500" for a run of one and a half
			// seconds.
			jobLogs.setUseTime(period.toString());
			if (flag) {
				jobLogs.setTaskResult("1");
			} else {
				jobLogs.setTaskResult("2");
			}
			// Only id, scheduleId, endDate, useTime and taskResult are set on this object before
			// it is passed to update.
			jobLogsProvider.update(jobLogs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 新增任务日志详细
	 * @param taskId 任务
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param logId 日志ID
	 * @param workflowId	执行资源ID
	 * @param taskResult 任务执行状态  1 成功  2 失败 
	 * @param workflowName 资源名称
	 * @param i 任务顺序
	 */
	public boolean addLogDetail(String taskId,Long startTime,Long endTime,String logId, String workflowId,String taskResult,String workflowName, int i) {
		
		String id = IDGenerator.getID();
		
		Long time = endTime - startTime ;
		
		try {
			Date startDate = new Date(startTime);
			
			Date endDate = new Date(endTime);
			
			JobLogsDetail jobLogsDetail = new JobLogsDetail();
			jobLogsDetail.setId(id);
			jobLogsDetail.setTaskId(taskId);
			jobLogsDetail.setStartDate(startDate);
			jobLogsDetail.setEndDate(endDate);
			jobLogsDetail.setLogsId(logId);
			jobLogsDetail.setWorkflowId(workflowId);
			jobLogsDetail.setTaskResult(taskResult);
			jobLogsDetail.setWorkflowName(workflowName);
			// Ordering value from the caller: 1-based in the serial loop, 0 in the other loop.
			jobLogsDetail.setSort(i);
			jobLogsDetailProvider.save(jobLogsDetail);
			
			return true;
		} catch (Exception e) {
			// Save failures are swallowed and reported only through the false return, which
			// execute ignores.
			return false;
		}
	}
}

/*
 * Starts, stops, saves and deletes file-backup tasks, keeping a scheduled job in JobTool and each
 * task's stored status in step. Starting a task registers a job with the task's cron and
 * FileBackupJob under a name built from the task name and backup id, then writes status "1".
 * Stopping removes the job under that same name and writes "0", so the name and backupId must stay
 * the same while a task runs. The batch methods split comma-separated ids and call the single-task
 * methods. Saving or deleting a task also sets the linked FileBackup's isUse flag to "1" or "0".
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileBackupMapper;
import com.weltedex.db.mapper.FileBackupTaskMapper;
import com.weltedex.db.utils.job.FileBackupJob;
import com.weltedex.dubbo.interprovider.db.IFileBackupTaskProvider;
import com.weltedex.entity.db.FileBackup;
import com.weltedex.entity.db.FileBackupTask;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileBackupTaskProviderImpl extends BaseProviderImpl<FileBackupTask> implements IFileBackupTaskProvider {
	
	@Autowired
	@Qualifier("fileBackupTaskMapper")
	private FileBackupTaskMapper fileBackupTaskMapper;
	
	@Autowired
	@Qualifier("fileBackupMapper")
	private FileBackupMapper fileBackupMapper;
	
	/**
	 * Returns the strings "true"/"false" rather than a boolean. A missing task or a blank backupId
	 * gives "false" without contacting the scheduler.
	 */
	public String startTask(String id) throws DubboProviderException {
		// 根据任务ID获取任务信息
		FileBackupTask task = this.fileBackupTaskMapper.findById(id);
		if (task == null) {
			this.log.error("couldn't find task by id,{taskId:" + id + "}");
			return "false";
		}
		// 判断任务状态是否已执行，1：执行，0：停止
		if ("1".equals(task.getStatus())) {
			// A running task counts as success, so a repeated call does not register a second job
			// under the same name.
			return "true";
		}
		String backupId = task.getBackupId();
		if (StringUtils.isBlank(backupId)) {
			this.log.error("couldn't find fileBackupId in task.");
			return "false";
		}
		try {
			// 设置任务名称
			String jobName = task.getName() + "#" + backupId;
			// The job name joins the task name and backup id with "#": name "daily" with backupId
			// "b7" gives "daily#b7". stopTask rebuilds the same string to find the job.
			JobTool.getInstance().addJob(jobName, task.getCron(), FileBackupJob.class);
			// Status is written only after the job is registered, so a JobException leaves the
			// stored status unchanged and the method falls through to "false".
			task.setStatus("1");
			fileBackupTaskMapper.update(task);
			return "true";
		} catch (JobException e) {
			this.log.error("start task error,{taskId:" + id + "}", e);
		}
		return "false";
	}
	
	public String stopTask(String id) throws DubboProviderException {
		// 停止则先获取任务信息，根据任务ID获取更新任务状态
		FileBackupTask task = this.fileBackupTaskMapper.findById(id);
		if (task == null) {
			this.log.error("couldn't find task by id,{taskId:" + id + "}");
			return "false";
		}
		// 判断任务状态是否停止，1：执行，0：停止
		if ("0".equals(task.getStatus())) {
			return "true";
		}
		String backupId = task.getBackupId();
		if (StringUtils.isBlank(backupId)) {
			this.log.error("couldn't find fileBackupId in task.");
			return "false";
		}
		try {
			String jobName = task.getName() + "#" + backupId;
			// Removes the job by the name built exactly as in startTask; the status becomes "0"
			// only after removal succeeds.
			JobTool.getInstance().delJob(jobName);
			task.setStatus("0");
			fileBackupTaskMapper.update(task);
			return "true";
		} catch (JobException e) {
			this.log.error("stop task error,{taskId:" + id + "}", e);
		}
		return "false";
	}

	/**
	 * Stops at the first id whose start returns "false" and reports false; tasks started earlier
	 * in the list stay started. A null ids string yields true with nothing done.
	 */
	public boolean startTasks(String ids) throws DubboProviderException {
		// 启动多个任务，根据任务ID将任务启动
		if (ids != null) {
			String[] idArray = ids.split(",");
			for (String id : idArray) {
				// 判断任务若已执行，则不再执行
				FileBackupTask task = this.findById(id);
				// Tasks already at status "1" are skipped, so they cannot end the loop early.
				if (!"1".equalsIgnoreCase(task.getStatus())) {
					String status = startTask(id);
					if ("false".equalsIgnoreCase(status)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean stopTasks(String ids) throws DubboProviderException {
		// 停止多个任务，根据任务ID将任务停止
		if (ids != null) {
			String[] idArray = ids.split(",");
			for (String id : idArray) {
				// 判断任务若已停止，则不再停止
				FileBackupTask task = this.findById(id);
				// Mirrors startTasks: tasks already at "0" are skipped, and the first failed stop
				// returns false.
				if (!"0".equalsIgnoreCase(task.getStatus())) {
					String status = this.stopTask(id);
					if ("false".equalsIgnoreCase(status)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		// For each id, releases the linked backup (isUse "0"), removes a running job, then deletes
		// the row one id at a time through the base class. A null or empty string returns true.
		if ((ids != null) && !ids.isEmpty()) {
			String[] idArr = ids.split(",");
			for (String id : idArr) {
				FileBackupTask fileBackupTask = this.fileBackupTaskMapper.findById(id);
				FileBackup fileBackup = this.fileBackupMapper.findById(fileBackupTask.getBackupId());
				fileBackup.setIsUse("0");
				fileBackupMapper.update(fileBackup);
				if ("1".equals(fileBackupTask.getStatus())) {
					// The job is removed before the row is deleted because stopTask reads the row
					// to rebuild the job name.
					this.stopTask(id);
				}
				super.deleteByIds(id);
			}
		}
		return true;
	}

	@Override
	public String save(FileBackupTask entity) throws DubboProviderException {
		// An id is generated up front but used only when the entity's id is blank or "0";
		// otherwise the caller's id is kept.
		String id = IDGenerator.getID();
		try {
			if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
				entity.setId(id);
			}
			entity.setCreateDate(new Date());
			fileBackupTaskMapper.save(entity);
			// The backup is marked in use only after the task row is saved. Any exception from
			// either mapper is wrapped in DubboProviderException.
			FileBackup fileBackup = this.fileBackupMapper.findById(entity.getBackupId());
			fileBackup.setIsUse("1");
			fileBackupMapper.update(fileBackup);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return entity.getId();
	}

	@Override
	public BaseInterfaceMapper<FileBackupTask> getMapper() {
		return fileBackupTaskMapper;
	}

}

/*
 * Manages data backup tasks: it saves task records, checks names and usage, and schedules or
 * unschedules backup jobs through JobTool. A task status of "1" marks a task whose job was added
 * and "0" one whose job was removed. startTask and stopTask rebuild the same job name from the
 * task name, backup rule id and task id, so the removal targets the job that was added. Saving a
 * task flags its backup rule as used with "1". Deleting tasks first stops running ones and resets
 * the rule flag to "0", then runs the inherited batch delete; batch calls take comma-separated
 * ids.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataBackupDetailMapper;
import com.weltedex.db.mapper.DataBackupRuleMapper;
import com.weltedex.db.mapper.DataBackupTaskLogMapper;
import com.weltedex.db.mapper.DataBackupTaskMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.db.utils.job.DataBackUpJob;
import com.weltedex.dubbo.interprovider.db.IDataBackupTaskProvider;
import com.weltedex.entity.db.DataBackupRule;
import com.weltedex.entity.db.DataBackupTask;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 功能描述: 数据备份任务表   
 *
 */
public class DataBackupTaskProviderImpl extends BaseProviderImpl<DataBackupTask> implements IDataBackupTaskProvider {
	
	@Autowired
	@Qualifier("dataBackupTaskMapper")
	private DataBackupTaskMapper dataBackupTaskMapper;
	
	@Autowired
	@Qualifier("dataBackupRuleMapper")
	private DataBackupRuleMapper dataBackupRuleMapper;
	
	@Autowired
	@Qualifier("databaseMetaDataMapper")
	private DatabaseMetaDataMapper databaseMetaDataMapper;
	
	@Autowired
	@Qualifier("dataBackupTaskLogMapper")
	private DataBackupTaskLogMapper backupTaskLogMapper;
	
	@Autowired
	@Qualifier("dataBackupDetailMapper")
	private DataBackupDetailMapper dataBackupDetailMapper;

	@Override
	public boolean checkName(DataBackupTask backupTask) throws DubboProviderException {
		// Becomes true when any existing task already has the given name; mapper failures are
		// rethrown as DubboProviderException.
		boolean flag = false;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", backupTask.getName());
			List<DataBackupTask> taskList = this.dataBackupTaskMapper.findByName(map);
			if(null != taskList && taskList.size() > 0){
				flag = true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	@Override
	public String save(DataBackupTask entity) {
		String id = IDGenerator.getID();
		try {
			// A caller-supplied id is kept unless it is blank or "0" in any case, so id "0" is
			// replaced by the generated id while "abc" is kept.
			if(!(StringUtils.isNotBlank(entity.getId())&&!entity.getId().equalsIgnoreCase("0"))){
				entity.setId(id);
			}
			entity.setCreateDate(new Date());
			this.getMapper().save(entity);
			// 修改备份规则使用状态
			DataBackupRule dataBackupRule = this.dataBackupRuleMapper.findById(entity.getBackupId());
			dataBackupRule.setIsUse("1");
			this.dataBackupRuleMapper.update(dataBackupRule);
		}catch (Exception e){
			throw new RuntimeException(e.getMessage(),e);
		}
		return entity.getId();
	}

	@Override
	public boolean checkIsUse(String id) throws DubboProviderException {
		boolean flag = false;
		try {
			// The task is reported as in use when the mapper's count for this id is positive.
			int count = this.dataBackupTaskMapper.checkIsUse(id);
			if(count > 0){
				flag = true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	@Override
	public String startTask(String id) throws DubboProviderException {
		DataBackupTask task = dataBackupTaskMapper.findById(id);
		if(task==null){
			log.error("couldn't find task by id,{taskId:"+id+"}");
			return "false";
		}
		// An already running task reports success without adding a second job.
		if("1".equals(task.getStatus())){
			return "true";
		}
				
		String backupId = task.getBackupId();
		if(StringUtils.isBlank(backupId)){
			log.error("couldn't find backupId in task.");
			return "false";
		}
		// For example, name "nightly", backupId "r1" and id "t9" give "nightly#r1#t9", and
		// stopTask must build the identical string.
		String jobName = task.getName()+"#"+backupId+"#"+id;
		try {
			JobTool.getInstance().addJob(jobName, task.getCron(), DataBackUpJob.class);
			// Status changes only after the job is added, so a JobException leaves the stored
			// status as it was and returns "false".
			task.setStatus("1");
			dataBackupTaskMapper.update(task);
		} catch (JobException e) {
			log.error("start task error,{taskId:"+id+"}", e);
			return "false";
		}
		return "true";
	}

	@Override
	public String stopTask(String id) throws DubboProviderException {
		DataBackupTask task = dataBackupTaskMapper.findById(id);
		if(task==null){
			log.error("couldn't find task by id,{taskId:"+id+"}");
			return "false";
		}
		// An already stopped task reports success without touching the scheduler.
		if("0".equals(task.getStatus())){
			return "true";
		}
				
		String backupId = task.getBackupId();
		if(StringUtils.isBlank(backupId)){
			log.error("couldn't find backupId in task.");
			return "false";
		}
		String jobName = task.getName()+"#"+backupId+"#"+id;
		try {
			// Removes the job under the name startTask used; status becomes "0" only if removal
			// succeeds.
			JobTool.getInstance().delJob(jobName);
			task.setStatus("0");
			dataBackupTaskMapper.update(task);
		} catch (JobException e) {
			log.error("stop task error,{taskId:"+id+"}", e);
			return "false";
		}
		return "true";
	}
	
	@Override
	public String checkUsage(String ids) throws DubboProviderException {
		if(ids==null||ids.isEmpty()){
			return "false";
		}
		// Returns "true" at the first id with a positive count, so "a,b" stops at "a" if it is in
		// use.
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			int count = 0;
			try {
				count = dataBackupTaskMapper.checkIsUse(id);
			} catch (DaoException e) {
				throw new DubboProviderException(e.getMessage(), e);
			}
			if(count>0){
				return "true";
			}
		}
		return "false";
	}

	/* 删除备份任务
	 * */
	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		//备份任务被删除时，备份规则的使用状态改为未使用
		if(ids==null||ids.isEmpty()){
			return false;
		}
		String[] idArr = ids.split(",");
			for (String id : idArr) {
				DataBackupTask dataBackupTask = this.dataBackupTaskMapper.findById(id);
				if(dataBackupTask==null){
					continue;
				}
				// A running task has its job removed before the row is deleted; the result of
				// stopTask does not halt the loop.
				if("1".equals(dataBackupTask.getStatus())){
					this.stopTask(id);
				}
				// If the rule is missing, only the reset is skipped; the task itself is still
				// deleted below.
				DataBackupRule dataBackupRule = this.dataBackupRuleMapper.findById(dataBackupTask.getBackupId());
				if(dataBackupRule==null){
					continue;
				}
				dataBackupRule.setIsUse("0");
				this.dataBackupRuleMapper.update(dataBackupRule);
			}
		// Ids with no matching task are skipped above but still passed to the inherited delete.
		return super.deleteByIds(ids);
	}

	@Override
	public boolean startTasks(String ids) throws DubboProviderException {
		if(ids==null||ids.isEmpty()){
			return true;
		}
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			// Stops at the first failure, so for "a,b,c" with "b" failing, "a" stays started and
			// "c" is never tried.
			String result = startTask(id);
			if("false".equals(result)){
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean stopTasks(String ids) throws DubboProviderException {
		if(ids==null||ids.isEmpty()){
			return true;
		}
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			// Stops at the first failure; tasks stopped earlier in the list stay stopped.
			String result = stopTask(id);
			if("false".equals(result)){
				return false;
			}
		}
		return true;
	}

	@Override
	public BaseInterfaceMapper<DataBackupTask> getMapper() {
		return this.dataBackupTaskMapper;
	}
}

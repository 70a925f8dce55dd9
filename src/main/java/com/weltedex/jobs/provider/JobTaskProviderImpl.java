/*
 * Manages job tasks together with their detail rows. save and update write the task first and then
 * one detail row per entry in its list, each stamped with the task id and a fresh generated id.
 * deleteById clears both tables. checkName and checkSame decide whether a task name collides with
 * another task.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.jobs.IJobTaskProvider;
import com.weltedex.entity.jobs.JobTask;
import com.weltedex.entity.jobs.JobTaskDetail;
import com.weltedex.jobs.mapper.JobTaskDetailMapper;
import com.weltedex.jobs.mapper.JobTaskMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class JobTaskProviderImpl extends DubboBaseInterfaceImpl<JobTask> implements IJobTaskProvider {

    @Autowired
    @Qualifier("jobTaskMapper")
    private JobTaskMapper jobTaskMapper;

    @Autowired
    @Qualifier("jobTaskDetailMapper")
    private JobTaskDetailMapper jobTaskDetailMapper;

    public BaseInterfaceMapper<JobTask> getBaseInterfaceMapper() {
        return jobTaskMapper;
    }

    /**
     * Uses findCheckNameByMap with taskName. A blank name or no hits gives false, and any failure
     * becomes DubboProviderException.
     */
    public boolean checkName(JobTask jobTask) throws DubboProviderException {
        boolean flag = false;
        Map<String, Object> map = new HashMap<>();
        try {
            String taskName = jobTask.getTaskName();
            if (StringUtils.isNotBlank(taskName)) {
                map.put("taskName", taskName);
                List<JobTask> jobTasks = jobTaskMapper.findCheckNameByMap(map);
                if (jobTasks.size() > 0) {
                    flag = checkSame(jobTasks, jobTask);
                }
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * 校验名称是否唯一
     */
    private boolean checkSame(List<JobTask> jobTasks, JobTask jobTask) {
        // With an id, only hits carrying a different id, compared ignoring case, count as
        // duplicates: editing task X whose name matches only X gives false. Without an id, any hit
        // counts.
        if (StringUtils.isNotBlank(jobTask.getId())) {
            for (JobTask oldJobTask : jobTasks) {
                if (StringUtils.isNotBlank(jobTask.getId()) && !(jobTask.getId()).equalsIgnoreCase(oldJobTask.getId())) {
                    return true;
                }
            }
        }else if(jobTasks.size() > 0){
            return true;
        }
        return false;
    }


    @Override
    public String save(JobTask entity) throws DubboProviderException {
        // An id is generated up front but used only when the caller's id is blank or "0". For
        // example, an entity with id "0" is saved under the generated id.
        String id = IDGenerator.getID();
        try {
            if(StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")){
                entity.setId(id);
            }
            entity.setCreateDate(new Date());
            jobTaskMapper.save(entity);
            //新增任务明细
            List<JobTaskDetail> taskDetailList = entity.getTaskDetailList();
            // Details are saved after the task row, each given the task's final id and its own new
            // id. A null detail list fails here and is rethrown as DubboProviderException.
            for (JobTaskDetail taskDetail : taskDetailList) {
                taskDetail.setTaskId(entity.getId());
                taskDetail.setId(IDGenerator.getID());
                jobTaskDetailMapper.save(taskDetail);
            }
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return entity.getId();
    }

    @Override
    public boolean update(JobTask task) throws DubboProviderException {
        boolean flag = true;
        try {
            task.setUpdateDate(new Date());
            jobTaskMapper.update(task);
            String taskId = task.getId();
            //修改任务明细,先删除原任务明细，再新增
            jobTaskDetailMapper.deleteById(taskId);
            List<JobTaskDetail> taskDetails = task.getTaskDetailList();
            for (JobTaskDetail taskDetail : taskDetails) {
                taskDetail.setTaskId(taskId);
                taskDetail.setId(IDGenerator.getID());
                jobTaskDetailMapper.save(taskDetail);
            }
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
            boolean flag = true;
        try {
            // The same id is given to both mappers, so the task row and its details are removed by
            // task id.
            jobTaskMapper.deleteById(id);
            jobTaskDetailMapper.deleteById(id);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }
}

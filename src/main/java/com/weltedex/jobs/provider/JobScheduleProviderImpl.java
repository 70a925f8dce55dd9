/*
 * Manages stored job schedules and keeps the shared JobTool scheduler and the linked task rows in
 * step with them. start and stop load a schedule, add or remove its scheduler job and record
 * states 1 or 2. save and deleteById also set the linked task's isUse flag to 1 or 0. update
 * removes the scheduler job before persisting, and stopCheckByPage pages the schedules while
 * stopping running ones that lie outside their date window.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.jobs.IJobScheduleProvider;
import com.weltedex.entity.jobs.JobSchedule;
import com.weltedex.entity.jobs.JobTask;
import com.weltedex.jobs.mapper.JobScheduleMapper;
import com.weltedex.jobs.mapper.JobTaskMapper;
import com.weltedex.jobs.utils.DateUtil;
import com.weltedex.jobs.utils.job.StartTaskWorkFlowJob;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class JobScheduleProviderImpl extends DubboBaseInterfaceImpl<JobSchedule> implements IJobScheduleProvider {

    @Autowired
    @Qualifier("jobScheduleMapper")
    private JobScheduleMapper jobScheduleMapper;

    @Autowired
    @Qualifier("jobTaskMapper")
    private JobTaskMapper jobTaskMapper;

    public BaseInterfaceMapper<JobSchedule> getBaseInterfaceMapper() {
        return jobScheduleMapper;
    }

    public boolean checkName(String name) throws DubboProviderException {
        return false;
    }

    /**
     * Loads a schedule by id through the mapper's detail query, with no exception wrapping.
     */
    public JobSchedule findDetail(String id) throws DubboProviderException {
        return jobScheduleMapper.findDetail(id);
    }

    /**
     * Registers a job under the schedule's task id with its cron and effective and invalid dates,
     * then records states 1. A JobException is printed and turns into false, leaving the stored
     * state unchanged.
     */
    public boolean start(String id) throws DubboProviderException {
        try {
            JobSchedule jobSchedule = jobScheduleMapper.findDetail(id);
            String cron = jobSchedule.getCron();
            com.weltedex.common.tool.jobtool.JobTool.getInstance().addJob(jobSchedule.getTaskId(),cron,StartTaskWorkFlowJob.class,
                    jobSchedule.getEffectiveDate(),jobSchedule.getInvalidDate());
            jobSchedule.setStates("1");
            jobScheduleMapper.update(jobSchedule);
            return true;
        } catch (JobException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes scheduler jobs keyed by both the task id and the schedule id before recording states
     * 2. save defaults the schedule id to the task id, so in that case the two keys coincide.
     */
    public boolean stop(String id) throws DubboProviderException {
        try {
            JobSchedule jobSchedule = jobScheduleMapper.findDetail(id);
            com.weltedex.common.tool.jobtool.JobTool.getInstance().delJob(jobSchedule.getTaskId());
            com.weltedex.common.tool.jobtool.JobTool.getInstance().delJob(id);
            jobSchedule.setStates("2");
            jobScheduleMapper.update(jobSchedule);
            return true;
        } catch (JobException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The scheduler job is removed before the row is saved, and nothing here re-adds it. The
     * changed cron or dates are only scheduled again when start reads the stored row.
     */
    @Override
    public boolean update(JobSchedule entity) throws DubboProviderException {
        boolean flag = true;
        try {
            //先删除定时器
            com.weltedex.common.tool.jobtool.JobTool.getInstance().delJob(entity.getTaskId());
            entity.setUpdateDate(new Date());
            jobScheduleMapper.update(entity);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * 重写保存方法
     */
    @Override
    public String save(JobSchedule entity) throws DubboProviderException {
        try {
            // A blank id or the id "0" is replaced by the task id, so each task normally maps to
            // one schedule row whose id equals that task id.
            if(StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")){
                entity.setId(entity.getTaskId());
            }
            entity.setCreateDate(new Date());
            getBaseInterfaceMapper().save(entity);
            //更新Task的isUse为已使用
            JobTask jobTask = new JobTask();
            jobTask.setId(entity.getTaskId());
            jobTask.setIsUse("1");
            jobTaskMapper.update(jobTask);
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        // The task id is returned rather than entity.getId(), which differs when the caller
        // supplied its own id.
        return entity.getTaskId();
    }

    /**
     * The schedule is loaded first because its task id is needed both to remove the scheduler job
     * and to free the task afterwards. A missing schedule fails on getTaskId and surfaces as
     * DubboProviderException.
     */
    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            JobSchedule jobSchedule = findById(id);
            com.weltedex.common.tool.jobtool.JobTool.getInstance().delJob(jobSchedule.getTaskId());
            getBaseInterfaceMapper().deleteById(id);
            //更新Task的isUse为未使用
            JobTask jobTask = new JobTask();
            jobTask.setId(jobSchedule.getTaskId());
            jobTask.setIsUse("0");
            jobTaskMapper.update(jobTask);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     *
     * 1、添加查询定时计划列表时，如果当前时间超过结束时间的定时计划设置为停止并保存入库。
     * 2、判断任务是否正在运行
     * 3、如果是则结束运行，不是不操作
     */
    public Page stopCheckByPage(Page pageLoad, Map<String, Object> paramMap) throws DubboProviderException {
        Page page = pageLoad;
        try {
            // The total is counted before the paging keys are added, and the keys are written into
            // the caller's map, so the caller sees startRowNum and pageSize afterwards.
            page.setTotal(jobScheduleMapper.getCount(paramMap));
            paramMap.put("startRowNum", pageLoad.getStartRowNum());
            paramMap.put("pageSize", pageLoad.getPageSize());
            List<JobSchedule> jobScheduleList = jobScheduleMapper.findByPage(paramMap);
            StdSchedulerFactory schedulerFactory = new StdSchedulerFactory();
            schedulerFactory.getScheduler();
            for (JobSchedule jobSchedule : jobScheduleList) {
                // Schedules that DateUtil.isInDate reports as current are left alone. A row
                // outside its window with states 1 is stopped. Because stop updates its own
                // freshly loaded copy, the listed row is also set to 2 so the returned page
                // matches the database.
                if (DateUtil.isInDate(new Date(), jobSchedule.getEffectiveDate(),jobSchedule.getInvalidDate())) {
                    continue;
                }
                if ("1".equals(jobSchedule.getStates())) {
                    if (this.stop(jobSchedule.getId())) {
                        jobSchedule.setStates("2");
                    }
                }
            }
            page.setRows(jobScheduleList);
            return page;
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}

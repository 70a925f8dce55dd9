/*
 * Manages scheduled ETL workflow tasks, each holding a frequency and a cron expression. Starting
 * or stopping a task adds or removes a JobTool job and sets the task status to "1" or "0". save
 * and deleteById also write a task status onto the owning workflow-manager row, keyed by the
 * task's workflowId. Start and stop name the job from the task code, "#" and the workflow id, so a
 * stop finds the job its start added only while both build the name identically. Mapper and
 * scheduler failures are rethrown as DubboProviderException.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowTaskProvider;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowTask;
import com.weltedex.etl.mapper.EtlWorkflowManagerMapper;
import com.weltedex.etl.mapper.EtlWorkflowTaskMapper;
import com.weltedex.etl.utils.job.StartWorkFlowJob;
import com.weltedex.etl.utils.tool.TaskUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EtlWorkflowTaskProviderImpl extends DubboBaseInterfaceImpl<EtlWorkflowTask> implements IEtlWorkflowTaskProvider{


    @Autowired
    @Qualifier("etlWorkflowTaskMapper")
    private EtlWorkflowTaskMapper etlWorkflowTaskMapper;

    @Autowired
    @Qualifier("etlWorkflowManagerMapper")
    private EtlWorkflowManagerMapper etlWorkflowManagerMapper;

    @Override
    public BaseInterfaceMapper<EtlWorkflowTask> getBaseInterfaceMapper() {
        return etlWorkflowTaskMapper;
    }


    /**
     * Stamps createDate and derives freq from freqCheck and freqDate only when no freq was given.
     * TaskUtil.createCron runs on the entity before it is stored. The manager update sends an
     * object holding only the workflow id and this task's taskStatus.
     */
    @Override
    public String save(EtlWorkflowTask entity) throws DubboProviderException {
        String id = IDGenerator.getID();
        try {
            if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                entity.setId(id);
            }
            entity.setCreateDate(new Date());
            if(org.apache.commons.lang.StringUtils.isEmpty(entity.getFreq())){
                entity.setFreq(TaskUtil.getFreq(entity.getFreqCheck(), entity.getFreqDate()));
            }
            TaskUtil.createCron(entity);
            etlWorkflowTaskMapper.save(entity);
            EtlWorkflowManager manager = new EtlWorkflowManager();
            manager.setId(entity.getWorkflowId());
            manager.setTaskStatus(entity.getTaskStatus());
            etlWorkflowManagerMapper.update(manager);
            return entity.getId();
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * A task can be deleted only when its status is "0", the value updateStop sets; any other
     * status returns false and changes nothing. After the delete, the owning manager's taskStatus
     * is set to "0".
     */
    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            EtlWorkflowTask etlWorkflowTask = etlWorkflowTaskMapper.findById(id);
            if(!"0".equals(etlWorkflowTask.getStatus())){
                return false;
            }
            etlWorkflowTaskMapper.deleteById(id);
            EtlWorkflowManager manager = new EtlWorkflowManager();
            manager.setId(etlWorkflowTask.getWorkflowId());
            manager.setTaskStatus("0");
            etlWorkflowManagerMapper.update(manager);
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Unlike save, freq is recomputed only when freqType is "4" or "5", and it then replaces any
     * freq the caller sent. The cron is rebuilt on every update.
     */
    @Override
    public boolean update(EtlWorkflowTask entity) throws DubboProviderException {
        try {
            entity.setUpdateDate(new Date());
            if("4".equals(entity.getFreqType()) || "5".equals(entity.getFreqType())) {
                entity.setFreq(TaskUtil.getFreq(entity.getFreqCheck(), entity.getFreqDate()));
            }
            TaskUtil.createCron(entity);
            getBaseInterfaceMapper().update(entity);
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * ids is a comma-separated list handled one id at a time with no rollback, so ids handled
     * before a failure stay scheduled with status "1". Each job runs StartWorkFlowJob on the
     * task's cron.
     */
    @Override
    public boolean updateStart(String ids) throws DubboProviderException{
        try{
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                EtlWorkflowTask workflowTask = etlWorkflowTaskMapper.findById(id);
                EtlWorkflowManager workflowManager = etlWorkflowManagerMapper.findById(workflowTask.getWorkflowId());

                String cron = workflowTask.getCron();
                String taskCode = workflowTask.getCode();
                String wfId = workflowManager.getId();
                // For example, task code T1 in workflow W9 gives the job name "T1#W9".
                String taskNameJob = taskCode + "#" + wfId;
                //启动定时任务
                JobTool.getInstance().addJob(taskNameJob, cron, StartWorkFlowJob.class);

                // 将  etl_workflow_task 中 task_name 对应的数据 status 字段改为“1”
                workflowTask.setStatus("1");
                etlWorkflowTaskMapper.update(workflowTask);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(),e);
        }
    }

    /**
     * Mirrors updateStart: it removes the job with the same name and sets status "0". Ids handled
     * before a failure stay stopped.
     */
    @Override
    public boolean updateStop(String ids) throws DubboProviderException{
        try{
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                EtlWorkflowTask workflowTask = etlWorkflowTaskMapper.findById(id);
                EtlWorkflowManager workflowManager = etlWorkflowManagerMapper.findById(workflowTask.getWorkflowId());

                String taskCode = workflowTask.getCode();
                String wfId = workflowManager.getId();
                String taskNameJob = taskCode + "#" + wfId;

                // 删除定时任务
                JobTool.getInstance().delJob(taskNameJob);

                // 将  etl_workflow_task 中 task_name 对应的数据 status 字段改为“0”
                workflowTask.setStatus("0");
                etlWorkflowTaskMapper.update(workflowTask);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(),e);
        }
    }

    /**
     * Returns true only when the mapper's checkName count is positive, and false for zero or
     * below.
     */
    @Override
    public boolean checkName(String name) throws DubboProviderException {
        try {
            int count = etlWorkflowTaskMapper.checkName(name);
            if (count <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}

/*
 * Manages scheduled workflow tasks. It stores each task with a cron expression prepared by
 * TaskUtil, keeps the task status on the owning workflow manager row in step, and adds or removes
 * scheduler jobs through JobTool. Job names are the task code and the manager id joined by "#", so
 * updateStart and updateStop must build the same name for a job to be found again. A task status
 * of "1" marks a started task and "0" a stopped one, and deleteById only removes tasks in state
 * "0".
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dg.mapper.DgWorkflowTaskMapper;
import com.weltedex.dg.utils.job.StartWorkFlowJob;
import com.weltedex.dg.utils.tool.TaskUtil;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowTaskProvider;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.dg.DgWorkflowTask;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgWorkflowTaskProviderImpl extends DubboBaseInterfaceImpl<DgWorkflowTask> implements IDgWorkflowTaskProvider {
    @Autowired
    @Qualifier("dgWorkflowTaskMapper")
    private DgWorkflowTaskMapper dgWorkflowTaskMapper;

    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper dgWorkflowManagerMapper;
    /**
     * 用于获取dubbo实例对应的数据库mapper
     */
    public BaseInterfaceMapper<DgWorkflowTask> getBaseInterfaceMapper() {
        return dgWorkflowTaskMapper;
    }

    @Override
    public String save(DgWorkflowTask entity) throws DubboProviderException {
        String id = IDGenerator.getID();
        try {
            // A blank id or the text "0" counts as unset and is replaced by the generated id.
            if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                entity.setId(id);
            }
            entity.setCreateDate(new Date());
            // The frequency is derived from freqCheck and freqDate only when the caller left it
            // empty; a supplied value is kept.
            if(org.apache.commons.lang.StringUtils.isEmpty(entity.getFreq())){
                entity.setFreq(TaskUtil.getFreq(entity.getFreqCheck(), entity.getFreqDate()));
            }
            // TaskUtil.createCron gets the entity before it is saved, so whatever it sets on the
            // entity goes into the same insert.
            TaskUtil.createCron(entity);
            dgWorkflowTaskMapper.save(entity);
            //修改任务管理器的任务状态
            DgWorkflowManager wfm = new DgWorkflowManager();
            wfm.setId(entity.getWorkflowId());
            wfm.setTaskStatus(entity.getTaskStatus());
            dgWorkflowManagerMapper.update(wfm);

            return entity.getId();
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            // An unknown id gives a null task, and getStatus then throws; the catch turns that
            // into a DubboProviderException.
            DgWorkflowTask dgWorkflowTask = dgWorkflowTaskMapper.findById(id);

            // Status "0" falls through to the delete; any other status returns false and changes
            // nothing.
            if("0".equals(dgWorkflowTask.getStatus())) {//启动状态不可删除
            }else{
                return false;
            }

            dgWorkflowTaskMapper.deleteById(id);
            //修改任务管理器的任务状态
            DgWorkflowManager wfm = new DgWorkflowManager();
            wfm.setId(dgWorkflowTask.getWorkflowId());
            // After the delete, the owning manager's task status is reset to "0".
            wfm.setTaskStatus("0");
            dgWorkflowManagerMapper.update(wfm);
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean update(DgWorkflowTask entity) throws DubboProviderException {
        try {
            // For frequency types "4" and "5" the frequency is always rebuilt from freqCheck and
            // freqDate, unlike save, which rebuilds it only when it is empty.
            if("4".equals(entity.getFreqType())||"5".equals(entity.getFreqType())){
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
     * ids is a comma-separated list used without trimming, so a space after a comma becomes part
     * of the next id. An exception stops the loop, and jobs already added for earlier ids in this
     * call are not removed here.
     */
    public boolean updateStart(String ids) throws DubboProviderException{
        try {
            String[] temp = ids.split(",");
            for(String id : temp) {
                DgWorkflowTask workflowTask = dgWorkflowTaskMapper.findById(id);
                DgWorkflowManager workflowManager = dgWorkflowManagerMapper.findById(workflowTask.getWorkflowId());
                String cron = workflowTask.getCron();
                String taskCode = workflowTask.getCode();
                String wfId = workflowManager.getId();
                // For task code "T01" and manager id "abc" the job name is "T01#abc". updateStop
                // builds the same name to find the job.
                String taskNameJob = taskCode + "#" + wfId;
                //启动定时任务
                JobTool.getInstance().addJob(taskNameJob,cron, StartWorkFlowJob.class);
                //修改调度的状态
                workflowTask.setStatus("1");
                // The status is set to "1" only after addJob returns, so a failed addJob leaves
                // the stored status unchanged.
                dgWorkflowTaskMapper.update(workflowTask);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    public boolean updateStop(String ids) throws DubboProviderException{
        try {
            String[] temp = ids.split(",");
            for(String id : temp) {
                DgWorkflowTask workflowTask = dgWorkflowTaskMapper.findById(id);
                DgWorkflowManager workflowManager = dgWorkflowManagerMapper.findById(workflowTask.getWorkflowId());
                String taskCode = workflowTask.getCode();
                String wfId = workflowManager.getId();
                String taskNameJob = taskCode + "#" + wfId;
                // The job is removed before the status is set to "0", so a failing delJob leaves
                // the task marked as started.
                JobTool.getInstance().delJob(taskNameJob);
                workflowTask.setStatus("0");
                dgWorkflowTaskMapper.update(workflowTask);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    public boolean checkName(String name)throws DubboProviderException {
        try {
            // The method returns true when at least one task already uses this name, and false
            // when the count is zero or negative.
            int count = dgWorkflowTaskMapper.checkName(name);
            if (count <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}

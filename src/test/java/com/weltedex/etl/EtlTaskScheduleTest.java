/*
 * Checks an etl task's life against the live Spring context and Quartz scheduler. A workflow is
 * saved, then a task under it, and saving the task sets the workflow's taskStatus to "1". Starting
 * the task registers a Quartz job whose name and group are both "code#workflowId", and deleting a
 * started task is refused. Stopping the task removes the job; after that the delete succeeds and
 * the workflow's taskStatus goes back to "0".
 */
package com.weltedex.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowTaskProvider;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowTask;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The schedule of an etl workflow task: starting the task schedules its Quartz job
 * "code#workflowId" with the task's cron, stopping it removes the job; the workflow records that a
 * task exists.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class EtlTaskScheduleTest {

    @Autowired
    private IEtlWorkflowTaskProvider tasks;
    @Autowired
    private IEtlWorkflowManagerProvider workflows;
    @Autowired
    private Scheduler scheduler;

    @Test
    public void startSchedulesTheTaskJobAndStopRemovesIt() throws Exception {
        EtlWorkflowManager workflow = new EtlWorkflowManager();
        workflow.setWorkflowName("task_" + IDGenerator.getID());
        workflow.setStatus("1");
        // Starts at "0" so the assertion after the task is saved shows that saving the task set it
        // to "1".
        workflow.setTaskStatus("0");
        String workflowId = workflows.save(workflow);

        EtlWorkflowTask task = new EtlWorkflowTask();
        // A fresh code each run, so checkName and the Quartz job key never meet a task left by an
        // earlier run; the code is also the task name.
        task.setCode("t" + IDGenerator.getID().substring(0, 10));
        task.setTaskName(task.getCode());
        task.setWorkflowId(workflowId);
        task.setFreqType("2");
        task.setFreq("6");
        // The task is saved stopped; updateStart must turn this into "1", as checked below.
        task.setStatus("0");
        task.setTaskStatus("1");
        task.setStartDate(new Date());
        String taskId = tasks.save(task);
        assertEquals("1", workflows.findById(workflowId).getTaskStatus());
        assertTrue(tasks.checkName(task.getCode()));
        // Name and group are the same string, "code#workflowId", matching the key the start
        // registers.
        JobKey job = new JobKey(task.getCode() + "#" + workflowId, task.getCode() + "#" + workflowId);

        assertTrue(tasks.updateStart(taskId));
        assertTrue(scheduler.checkExists(job));
        assertEquals("1", tasks.findById(taskId).getStatus());
        // While the task is started, deleteById returns false and leaves the task in place.
        assertFalse("a started task is kept", tasks.deleteById(taskId));

        assertTrue(tasks.updateStop(taskId));
        assertFalse(scheduler.checkExists(job));
        // Once stopped, the same delete succeeds; the workflow's taskStatus then drops back to "0"
        // because its task is gone.
        assertTrue(tasks.deleteById(taskId));
        assertEquals("0", workflows.findById(workflowId).getTaskStatus());
    }
}

/*
 * Runs a scheduled task end to end. The test creates two tables named with the run suffix and
 * fills the source, deploys a copying dg workflow with DgWorkflows.copy, and saves a task whose
 * one detail points at that workflow. It then saves and starts a schedule that fires every two
 * seconds and waits for a finished job log. After stopping the schedule, it checks the log and its
 * single detail row, then polls until the copied rows reach the target table. The nullable ids and
 * the scheduled flag record what has been created, so the finally block undoes only that before
 * dropping both tables.
 */
package com.weltedex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterGroupProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobCategoryProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsDetailProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobScheduleProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobTaskProvider;
import com.weltedex.entity.jobs.JobCategory;
import com.weltedex.entity.jobs.JobSchedule;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J4: a category, a task whose detail starts a deployed dg workflow, a schedule of that task started through the
 * provider (a Quartz job and trigger under the task id) fires StartTaskWorkFlowJob, which runs the workflow (its
 * rows arrive) and writes the job log and its detail; stopping removes the Quartz job.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class TaskScheduleJobTest {

    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("quartzScheduler")
    private Scheduler quartz;
    @Autowired
    private IJobCategoryProvider categories;
    @Autowired
    private IJobTaskProvider tasks;
    @Autowired
    private IJobScheduleProvider schedules;
    @Autowired
    private IJobLogsDetailProvider logs;
    @Autowired
    private IDatabaseManagerProvider databases;
    @Autowired
    private IDgClusterGroupProvider groups;
    @Autowired
    private IDgClusterNodeProvider nodes;
    @Autowired
    private IDgWorkflowManagerProvider workflows;

    @Test
    public void startedScheduleRunsTheWorkflowAndLogsTheRun() throws Exception {
        // The suffix goes straight into the table names in the DDL below, and into the category,
        // task and workflow names.
        String run = IDGenerator.getID().substring(0, 10);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String source = "j4_src_" + run;
        String target = "j4_dst_" + run;
        jdbc.execute("CREATE TABLE " + source + " (id INT PRIMARY KEY, name VARCHAR(50))");
        jdbc.execute("CREATE TABLE " + target + " (id INT, name VARCHAR(50))");
        String taskId = null;
        String categoryId = null;
        // Set only after start succeeds and cleared after stop, so the finally block stops only a
        // running schedule.
        boolean scheduled = false;
        try {
            JobCategory category = new JobCategory();
            category.setName("cat" + run);
            categoryId = categories.save(category);
            JobCategory same = new JobCategory();
            same.setName("cat" + run);
            // true means the name is already taken by the category saved just above.
            assertTrue(categories.checkName(same));

            // The rows are inserted before the workflow exists, and row 'b' is what the last poll
            // waits for in the target.
            jdbc.update("INSERT INTO " + source + " VALUES (1, 'a'), (2, 'b')");
            String workflowId = DgWorkflows.copy(databases, groups, nodes, workflows, run, source, target);

            // Per the Jobs helper, source "1" is dg and sourceType "2" is a workflow, with the
            // workflow id as subTaskId.
            taskId = tasks.save(Jobs.task("task" + run, "2", Jobs.detail("1", "2", workflowId)));
            assertEquals(workflowId, tasks.findById(taskId).getTaskDetailList().get(0).getSubTaskId());

            // Fires every 2 seconds inside a window from a minute ago to an hour ahead. The state
            // is left null for save and start to set.
            JobSchedule schedule = Jobs.schedule(taskId, "0/2 * * * * ?", -60_000L, 3_600_000L, null);
            // Saving returns the task id as the schedule id, and the next line shows it also sets
            // the task's isUse to "1".
            assertEquals(taskId, schedules.save(schedule));
            assertEquals("1", tasks.findById(taskId).getIsUse());

            assertTrue(schedules.start(taskId));
            scheduled = true;
            assertEquals("1", schedules.findById(taskId).getStates());
            JobKey key = new JobKey(taskId, taskId);
            assertTrue(quartz.checkExists(key));
            // Starting creates exactly one trigger on the job.
            assertEquals(1, quartz.getTriggersOfJob(key).size());

            // The lambda needs an effectively final copy, because taskId is assigned more than
            // once.
            String task = taskId;
            assertTrue(Jobs.await(90, () -> !jdbc.queryForList(
                    "SELECT id FROM job_logs WHERE schedule_id = ? AND end_date IS NOT NULL", task).isEmpty()));
            // Stopping before reading the logs means no further run can start while they are
            // checked, and stop must also remove the Quartz job.
            assertTrue(schedules.stop(taskId));
            scheduled = false;
            assertFalse(quartz.checkExists(key));
            assertEquals("2", schedules.findById(taskId).getStates());

            // Several runs may have finished two seconds apart, so the rows are ordered by
            // start_date and the earliest is taken.
            Map<String, Object> log = jdbc.queryForList(
                    "SELECT * FROM job_logs WHERE schedule_id = ? AND end_date IS NOT NULL ORDER BY start_date", taskId).get(0);
            assertEquals("1", log.get("task_result"));
            assertNotNull(log.get("use_time"));
            List<Map<String, Object>> details = jdbc.queryForList("SELECT * FROM job_logs_detail WHERE logs_id = ?", log.get("id"));
            assertEquals(1, details.size());
            assertEquals(workflowId, details.get(0).get("workflow_id"));
            assertEquals("wf" + run, details.get(0).get("workflow_name"));
            assertEquals(taskId, details.get(0).get("task_id"));
            assertEquals("1", details.get(0).get("task_result"));
            // The task's only detail is recorded with sort 1.
            assertEquals(1, ((Number) details.get(0).get("sort")).intValue());

            // The copy is polled for on its own, with up to 60 s for row 'b' to appear in the
            // target.
            assertTrue(Jobs.await(60, () -> jdbc.queryForObject("SELECT COUNT(*) FROM " + target + " WHERE name = 'b'", Integer.class) > 0));
        } finally {
            if (scheduled) {
                schedules.stop(taskId);
            }
            if (categoryId != null) {
                categories.deleteById(categoryId);
            }
            if (taskId != null) {
                schedules.deleteById(taskId);
                tasks.deleteById(taskId);
                // Logs go last: they are found by schedule_id and deleted through the detail
                // provider, which also removes their details.
                for (String logId : jdbc.queryForList("SELECT id FROM job_logs WHERE schedule_id = ?", String.class, taskId)) {
                    logs.deleteById(logId);
                }
            }
            // IF EXISTS lets cleanup succeed even if a table was never created.
            jdbc.execute("DROP TABLE IF EXISTS " + source);
            jdbc.execute("DROP TABLE IF EXISTS " + target);
        }
    }
}

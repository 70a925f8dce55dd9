/*
 * Checks the rules of the jobs providers against the live Spring context, database and Quartz
 * scheduler, and reads the tables directly through JdbcTemplate to see what the providers and
 * fired jobs wrote. Tests build tasks and schedules with the Jobs helpers. They then either fire
 * StartTaskWorkFlowJob straight through Quartz or register jobs through the schedule provider or
 * InitJosReve. Where a job runs, the test polls with Jobs.await for a job_logs row with end_date
 * set before asserting. The task id also serves as schedule id, log schedule_id and Quartz job
 * name and group, and each test deletes what it made in a finally block keyed by that id.
 */
package com.weltedex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.jobs.IJobCategoryProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsDetailProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobLogsProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobScheduleProvider;
import com.weltedex.dubbo.interprovider.jobs.IJobTaskProvider;
import com.weltedex.entity.jobs.JobCategory;
import com.weltedex.entity.jobs.JobLogs;
import com.weltedex.entity.jobs.JobLogsDetail;
import com.weltedex.entity.jobs.JobTask;
import com.weltedex.jobs.utils.init.InitJosReve;
import com.weltedex.jobs.utils.job.StartTaskWorkFlowJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.JobBuilder;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The rules J4 rests on: a task's details replaced on update and removed with it; each detail of a run judged on
 * its own in the serial and the parallel branch; a schedule with a bad cron not started; the schedules registered
 * again at start are exactly the started ones within their window; the stop check stops started schedules whose
 * window has passed; a category name taken by another category; the logs of one schedule and the details of one log.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class JobRulesTest {

    /**
     * Offsets in milliseconds for schedule windows; DAY is 86,400,000.
     */
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;
    /** Midnight of January 1st: never within a test run. */
    private static final String YEARLY = "0 0 0 1 1 ?";

    @Autowired
    private DataSource dataSource;
    /**
     * Quartz jobs are looked up here as JobKey(taskId, taskId).
     */
    @Autowired
    @Qualifier("quartzScheduler")
    private Scheduler quartz;
    @Autowired
    private IJobCategoryProvider categories;
    @Autowired
    private IJobTaskProvider tasks;
    @Autowired
    private IJobScheduleProvider schedules;
    /**
     * Although typed as the detail provider, its deleteById is given job_logs ids, and the
     * parallel-branch test asserts that this removes both the log and its details.
     */
    @Autowired
    private IJobLogsDetailProvider logs;
    @Autowired
    private IJobLogsProvider jobLogs;

    private static String run() {
        // The first ten characters of a fresh id form a name suffix that keeps rows apart between
        // runs.
        return IDGenerator.getID().substring(0, 10);
    }

    private int detailRows(String taskId) {
        // Counts rows in the table itself, so the check does not depend on what findById
        // assembles.
        return new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM job_task_detail WHERE task_id = ?", Integer.class, taskId);
    }

    @Test
    public void updateReplacesTheTaskDetailsAndDeleteRemovesThem() throws Exception {
        String taskId = tasks.save(Jobs.task("task" + run(), "2", Jobs.detail("1", "1", "1"), Jobs.detail("2", "1", "1")));
        JobTask task = tasks.findById(taskId);
        assertEquals(2, task.getTaskDetailList().size());

        // Updating with a one-element list must replace both stored details: the table count must
        // be 1, not 3.
        task.setTaskDetailList(Collections.singletonList(Jobs.detail("2", "2", "wf-" + taskId)));
        assertTrue(tasks.update(task));
        JobTask updated = tasks.findById(taskId);
        assertEquals(1, updated.getTaskDetailList().size());
        assertEquals("wf-" + taskId, updated.getTaskDetailList().get(0).getSubTaskId());
        assertEquals(1, detailRows(taskId));

        // Deleting the task must also remove its detail rows, checked through the table count.
        assertTrue(tasks.deleteById(taskId));
        assertNull(tasks.findById(taskId));
        assertEquals(0, detailRows(taskId));
    }

    @Test
    public void eachDetailOfARunIsJudgedOnItsOwnInBothBranches() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        List<String> taskIds = new ArrayList<>();
        // The finally block deletes every saved task even when an assertion or the wait fails.
        try {
            // a dg cluster check ("1", passes) followed by a check of another id (never run: failed)
            for (String executeType : new String[]{"2", "1"}) {
                String taskId = tasks.save(Jobs.task("task" + run(), executeType, Jobs.detail("1", "1", "1"), Jobs.detail("1", "1", "2")));
                taskIds.add(taskId);
                // Fires the job once, immediately, under job key (taskId, taskId) with trigger
                // name taskId+taskId, without saving any schedule row.
                quartz.scheduleJob(JobBuilder.newJob(StartTaskWorkFlowJob.class).withIdentity(taskId, taskId).build(),
                        TriggerBuilder.newTrigger().withIdentity(taskId + taskId, taskId).startNow().build());
            }
            for (String taskId : taskIds) {
                // Waits up to 60 s per task for its run to finish before reading that run's log.
                assertTrue(Jobs.await(60, () -> !jdbc.queryForList(
                        "SELECT id FROM job_logs WHERE schedule_id = ? AND end_date IS NOT NULL", taskId).isEmpty()));
                Map<String, Object> log = jdbc.queryForMap("SELECT * FROM job_logs WHERE schedule_id = ?", taskId);
                Map<String, Object> results = new HashMap<>();
                // Maps each detail's workflow_id to its task_result, so the expected map reads
                // {"1" -> "1" passed, "2" -> "2" failed}.
                for (Map<String, Object> detail : jdbc.queryForList("SELECT * FROM job_logs_detail WHERE logs_id = ?", log.get("id"))) {
                    results.put((String) detail.get("workflow_id"), detail.get("task_result"));
                }
                Map<String, Object> expected = new HashMap<>();
                expected.put("1", "1");
                expected.put("2", "2");
                // The task id serves as the failure message, to show which branch broke.
                assertEquals(taskId, expected, results);
                // One failed detail makes the whole run "2", even though the other passed.
                assertEquals("2", log.get("task_result"));

                // Deleting by log id must clear both job_logs_detail and job_logs, as the next two
                // asserts check.
                assertTrue(logs.deleteById((String) log.get("id")));
                assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM job_logs_detail WHERE logs_id = ?", Integer.class, log.get("id")));
                assertTrue(jdbc.queryForList("SELECT id FROM job_logs WHERE id = ?", log.get("id")).isEmpty());
            }
        } finally {
            for (String taskId : taskIds) {
                tasks.deleteById(taskId);
            }
        }
    }

    @Test
    public void aRunWhoseEarlierDetailFailedIsRecordedAsFailed() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // a check of another id (never run: failed) followed by a dg cluster check ("1", passes)
        String taskId = tasks.save(Jobs.task("task" + run(), "2", Jobs.detail("1", "1", "2"), Jobs.detail("1", "1", "1")));
        // Here the failing detail comes first and the passing one last, so the run's result cannot
        // be taken from the last detail alone.
        try {
            quartz.scheduleJob(JobBuilder.newJob(StartTaskWorkFlowJob.class).withIdentity(taskId, taskId).build(),
                    TriggerBuilder.newTrigger().withIdentity(taskId + taskId, taskId).startNow().build());
            assertTrue(Jobs.await(60, () -> !jdbc.queryForList(
                    "SELECT id FROM job_logs WHERE schedule_id = ? AND end_date IS NOT NULL", taskId).isEmpty()));
            Map<String, Object> log = jdbc.queryForMap("SELECT * FROM job_logs WHERE schedule_id = ?", taskId);
            // The log is deleted before the assertion, so it is cleaned up even when the assertion
            // fails.
            logs.deleteById((String) log.get("id"));
            assertEquals("2", log.get("task_result"));
        } finally {
            tasks.deleteById(taskId);
        }
    }

    @Test
    public void aScheduleWithABadCronIsNotStarted() throws Exception {
        String taskId = tasks.save(Jobs.task("task" + run(), "2", Jobs.detail("1", "1", "1")));
        try {
            // "every minute" is not a cron expression. The window runs from an hour ago to a day
            // ahead, and the state is "2".
            schedules.save(Jobs.schedule(taskId, "every minute", -HOUR, DAY, "2"));
            // start must return false, leave the state at "2" and register no Quartz job.
            assertFalse(schedules.start(taskId));
            assertEquals("2", schedules.findById(taskId).getStates());
            assertFalse(quartz.checkExists(new JobKey(taskId, taskId)));
        } finally {
            schedules.deleteById(taskId);
            tasks.deleteById(taskId);
        }
    }

    @Test
    public void startUpRegistersTheStartedSchedulesWithinTheirWindowOnly() throws Exception {
        // started and within its window; stopped; started but expired; started but not yet effective
        String[] states = {"1", "2", "1", "1"};
        // Pairs of {effective, invalid} offsets. Only index 0 is started and open now: index 2
        // ended a day ago, and index 3 opens tomorrow.
        long[][] windows = {{-HOUR, 400 * DAY}, {-HOUR, 400 * DAY}, {-2 * DAY, -DAY}, {DAY, 400 * DAY}};
        List<String> taskIds = new ArrayList<>();
        try {
            for (int i = 0; i < states.length; i++) {
                String taskId = tasks.save(Jobs.task("task" + run(), "2", Jobs.detail("1", "1", "1")));
                taskIds.add(taskId);
                // YEARLY keeps any job that gets registered from firing during the test.
                schedules.save(Jobs.schedule(taskId, YEARLY, windows[i][0], windows[i][1], states[i]));
            }

            // Called directly in place of server start-up; afterwards only index 0 may have a
            // Quartz job.
            new InitJosReve().init();

            for (int i = 0; i < states.length; i++) {
                String taskId = taskIds.get(i);
                // The expected result is i == 0: true for the first schedule and false for the
                // other three.
                assertEquals("schedule " + i, i == 0, quartz.checkExists(new JobKey(taskId, taskId)));
            }
        } finally {
            for (String taskId : taskIds) {
                // Removes any Quartz job that init registered, since these schedules are never
                // stopped through the provider.
                JobTool.getInstance().delJob(taskId);
                schedules.deleteById(taskId);
                tasks.deleteById(taskId);
            }
        }
    }

    @Test
    public void theStopCheckStopsStartedSchedulesWhoseWindowHasPassed() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        List<String> taskIds = new ArrayList<>();
        try {
            for (int i = 0; i < 2; i++) {
                String taskId = tasks.save(Jobs.task("task" + run(), "2", Jobs.detail("1", "1", "1")));
                taskIds.add(taskId);
                schedules.save(Jobs.schedule(taskId, YEARLY, -HOUR, 400 * DAY, "2"));
                // Both start in an open window, so each should move from "2" to started.
                assertTrue(schedules.start(taskId));
            }
            String passed = taskIds.get(1);
            // Moves the second schedule's invalid_date an hour into the past directly in the
            // table, so that when the check runs only its window has passed.
            jdbc.update("UPDATE job_schedule SET invalid_date = ? WHERE id = ?", new java.util.Date(System.currentTimeMillis() - HOUR), passed);

            Page page = new Page();
            // A page size of 100000 lets one call cover every started schedule.
            page.setPageSize(100000);
            Map<String, Object> filter = new HashMap<>();
            filter.put("states", "1");
            schedules.stopCheckByPage(page, filter);

            String current = taskIds.get(0);
            // The schedule still in its window keeps state "1" and its Quartz job, while the
            // expired one goes to "2" and loses its job.
            assertEquals("1", schedules.findById(current).getStates());
            assertTrue(quartz.checkExists(new JobKey(current, current)));
            assertEquals("2", schedules.findById(passed).getStates());
            assertFalse(quartz.checkExists(new JobKey(passed, passed)));
        } finally {
            for (String taskId : taskIds) {
                // Stopped again in cleanup, including the one the check already stopped.
                schedules.stop(taskId);
                schedules.deleteById(taskId);
                tasks.deleteById(taskId);
            }
        }
    }

    @Test
    public void aCategoryNameTakenByAnotherCategoryIsReported() throws Exception {
        JobCategory first = new JobCategory();
        first.setName("cat" + run());
        first.setId(categories.save(first));
        try {
            JobCategory other = new JobCategory();
            other.setName(first.getName());
            // checkName returns true when another category holds the name. That covers an unsaved
            // category with no id and one with a different id. first itself gives false because
            // the name is its own, and a new name gives false.
            assertTrue(categories.checkName(other));
            other.setId(IDGenerator.getID());
            assertTrue(categories.checkName(other));
            assertFalse(categories.checkName(first));
            other.setName("other" + first.getName());
            assertFalse(categories.checkName(other));
        } finally {
            categories.deleteById(first.getId());
        }
    }

    @Test
    public void theLogsOfOneScheduleAndTheDetailsOfOneLogAreFound() throws Exception {
        // Two schedules with one log each, so the lookup by scheduleId must tell them apart.
        String[] scheduleIds = {"s" + run(), "s" + run()};
        List<String> logIds = new ArrayList<>();
        try {
            for (String scheduleId : scheduleIds) {
                JobLogs log = new JobLogs();
                log.setScheduleId(scheduleId);
                logIds.add(jobLogs.save(log));
                JobLogsDetail detail = new JobLogsDetail();
                // The detail links through log.getId(), so this relies on save setting the id on
                // the entity as well as returning it.
                detail.setLogsId(log.getId());
                logs.save(detail);
            }
            Map<String, Object> bySchedule = new HashMap<>();
            bySchedule.put("scheduleId", scheduleIds[0]);
            List<JobLogs> found = jobLogs.findByMap(bySchedule);
            assertEquals(1, found.size());
            assertEquals(logIds.get(0), found.get(0).getId());
            Page page = new Page();
            page.setPageNum(1);
            page.setPageSize(10);
            // The paged query with the same filter must count just that one log.
            assertEquals(1, jobLogs.findByPage(page, bySchedule).getTotal());
            Map<String, Object> byLog = new HashMap<>();
            byLog.put("logsId", logIds.get(1));
            assertEquals(1, logs.findByMap(byLog).size());
        } finally {
            for (String logId : logIds) {
                // Deleting by log id through the detail provider removes the log together with its
                // details.
                logs.deleteById(logId);
            }
        }
    }
}

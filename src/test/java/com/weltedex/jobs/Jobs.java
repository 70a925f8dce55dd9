package com.weltedex.jobs;

import com.weltedex.entity.jobs.JobSchedule;
import com.weltedex.entity.jobs.JobTask;
import com.weltedex.entity.jobs.JobTaskDetail;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Tasks, details and schedules as the jobs pages fill them, and polling for what a fired job writes.
 */
final class Jobs {

    private Jobs() {
    }

    /** A task of the given execute type ("2" serial, else parallel) with these details. */
    static JobTask task(String name, String executeType, JobTaskDetail... details) {
        JobTask task = new JobTask();
        task.setTaskName(name);
        task.setExecuteType(executeType);
        task.setIsUse("0");
        task.setTaskDetailList(Arrays.asList(details));
        return task;
    }

    /** A detail: source "1" dg or "2" etl, sourceType "1" cluster check or "2" workflow, the workflow id or "1". */
    static JobTaskDetail detail(String source, String sourceType, String subTaskId) {
        JobTaskDetail detail = new JobTaskDetail();
        detail.setSource(source);
        detail.setSourceType(sourceType);
        detail.setSubTaskId(subTaskId);
        return detail;
    }

    /** A schedule of the task, effective and invalid at these offsets (ms) from now. */
    static JobSchedule schedule(String taskId, String cron, long effective, long invalid, String states) {
        long now = System.currentTimeMillis();
        JobSchedule schedule = new JobSchedule();
        schedule.setTaskId(taskId);
        schedule.setCron(cron);
        schedule.setEffectiveDate(new Date(now + effective));
        schedule.setInvalidDate(new Date(now + invalid));
        schedule.setStates(states);
        return schedule;
    }

    /** Polls until the condition holds (at most the given seconds); true when it did. */
    static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(500);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}

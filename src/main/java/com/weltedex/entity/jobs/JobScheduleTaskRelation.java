/*
 * Pairs one scheduleId with one taskId as two plain Strings; nothing here stops the same pair from
 * being stored twice or checks that either id exists.
 */
package com.weltedex.entity.jobs;

import com.weltedex.common.framework.domain.TrackableEntity;

public class JobScheduleTaskRelation extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String scheduleId;
    private String taskId;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}

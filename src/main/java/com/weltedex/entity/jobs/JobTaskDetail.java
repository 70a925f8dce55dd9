/*
 * Links an entry to a task by taskId and carries source, sourceType and subTaskId Strings, with
 * plain getters and setters; JobTask holds a list of these.
 */
package com.weltedex.entity.jobs;

import com.weltedex.common.framework.domain.TrackableEntity;

public class JobTaskDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String source;
    private String sourceType;
    /**
     * A bare id String; nothing here checks that it differs from taskId.
     */
    private String subTaskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }
}

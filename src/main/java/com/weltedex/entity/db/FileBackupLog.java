/*
 * Stores the counters, timestamps and target path for one backup run, tied to its backup by
 * backupId; every field is set and read independently, and nothing is derived from other fields.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

/**
 * One run of a file backup task: the files copied from the backup's local folder into its cloud
 * storage folder, the files that failed, and the run's status ("2" done, "-1" partly failed,
 * "-2" failed).
 */
public class FileBackupLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * taskName is a plain string stored beside backupId; nothing here ties the two together or
     * keeps them consistent.
     */
    private String taskName;
    private String backupId;
    private String status;
    /**
     * Counts are held as strings, so callers parse them before arithmetic, e.g. totalNum "10" and
     * errNum "3" give 7 files copied after Integer.parseInt on each; a null or non-numeric value
     * throws NumberFormatException.
     */
    private String totalNum;
    private String errNum;
    private String targetPath;
    /**
     * The getters return the stored Date objects themselves, not copies, so changing a returned
     * Date changes this log as well.
     */
    private Date startDate;
    private Date endDate;
    /**
     * createDate is separate from startDate and endDate; none of the setters fills it in.
     */
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getErrNum() {
        return errNum;
    }

    public void setErrNum(String errNum) {
        this.errNum = errNum;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

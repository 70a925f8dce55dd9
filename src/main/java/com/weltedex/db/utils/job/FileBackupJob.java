/*
 * Runs one file backup when Quartz fires the job. It reads the backup definition, its source file
 * system config and its cloud storage target. It then imports the local folder into the storage
 * directory through the cloud file system client. The outcome is kept in a shared map and written
 * as a single log row.
 */
package com.weltedex.db.utils.job;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.FileBackup;
import com.weltedex.entity.db.FileBackupLog;
import com.weltedex.entity.db.FileSystemConfig;
import com.weltedex.entity.db.FileSystemStorage;
import com.tscloud.sdk.cloudfs.Result;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 文件备份任务
 *
 * @Title FileBackupJob
 */
public class FileBackupJob implements Job {

    private final static Logger log = LogManager.getLogger(FileBackupJob.class);

    /**
     * Static and concurrent, shared by every run, and keyed by job name. Each run replaces the
     * previous result stored for its job.
     */
    private final static Map<String, Result> data = new ConcurrentHashMap<String, Result>();

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        String threadName = Thread.currentThread().getName();

        log.info("------[" + threadName + "]流程任务开始执行------");

        String jobName = context.getJobDetail().getKey().getName();

        // The job name must contain at least "taskName#backId"; with fewer parts, this throws
        // outside the try block. Each run copies the backup's local folder into its cloud storage
        // folder and writes one FileBackupLog row.
        String taskName = jobName.split("#")[0];

        String backId = jobName.split("#")[1];

        // Filled in step by step and saved in both the success and the failure path. If the lookup
        // fails, the name and counts stay unset.
        FileBackupLog backupLog = new FileBackupLog();
        backupLog.setId(IDGenerator.getID());
        backupLog.setTaskName(taskName);
        backupLog.setBackupId(backId);
        backupLog.setStartDate(new Date());
        backupLog.setCreateDate(backupLog.getStartDate());
        try {
            // A missing backup, config or storage record causes a null dereference below. The
            // catch turns it into status "-2".
            FileBackup fileBackup = DBManagerServiceBean.getFileBackupService().findById(backId);

            backupLog.setName(fileBackup.getName());
            String dataSourceId = fileBackup.getSourceId();

            String storageId = fileBackup.getStorageId();

            FileSystemConfig fileSystemConfig =
                    DBManagerServiceBean.getFileSystemConfigService().findById(dataSourceId);

            FileSystemStorage storage =
                    DBManagerServiceBean.getFileStorageService().findById(storageId);

            // 本地服务器文件路径
            String path = fileBackup.getPath();

            // 云端文件路径
            String cloudPath = storage.getDir();

            // The client comes from the source's file system config. The result supplies the
            // totals, error count, target path and end time copied into the log.
            Result result = CloudFileSystemUtil.importFiles(CloudFileSystemUtil.getDefaultClient(fileSystemConfig),
                    path, cloudPath, 1);
            data.put(jobName, result);
            backupLog.setTotalNum(String.valueOf(result.getTotal()));
            backupLog.setErrNum(String.valueOf(result.getError()));
            backupLog.setTargetPath(result.getTargetPath());
            backupLog.setEndDate(result.getEnd());
            // "2" every file copied, "-1" some failed, "-2" none copied, as file export logs it.
            if (result.getError() == 0) {
                backupLog.setStatus("2");
            } else if (result.getError() < result.getTotal()) {
                backupLog.setStatus("-1");
            } else {
                backupLog.setStatus("-2");
            }
        } catch (Exception e) {
            log.error("备份任务【" + jobName + "】执行失败!", e);
            // Any failure in lookup or import is recorded as a full failure, with the end time
            // taken when it is caught.
            backupLog.setStatus("-2");
            backupLog.setEndDate(new Date());
        }

        try {
            // A failed save is only logged. The job still finishes normally.
            DBManagerServiceBean.getFileBackupLogService().save(backupLog);
        } catch (Exception e) {
            log.error("备份任务【" + jobName + "】日志保存失败!", e);
        }

        log.info("------[" + jobName + "]备份任务执行结束------");

    }

}

/*
 * Backs up table data to CSV files for one backup rule when Quartz fires the job. The job name
 * carries the task name, rule id and task id. For each backup detail of the rule, execute looks up
 * the data source, the table metadata and the first metadata version's column list. It then pipes
 * an export running on one thread into a file writer on another thread. Each table that reaches
 * the transfer step gets one task log row: status "1" with the file path, or "0" with no path.
 */
package com.weltedex.db.utils.job;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.utils.FileUtil;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.DBExportUtil;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.DataBackupDetail;
import com.weltedex.entity.db.DataBackupRule;
import com.weltedex.entity.db.DataBackupTaskLog;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * @Title: DataBackUpJob
 * @Description: 数据库备份Job实现
 */
public class DataBackUpJob implements Job {

    private final static Logger log = LogManager.getLogger(DataBackUpJob.class);

    /**
     * 表数据文件扩展名
     */
    private static final String SUFFIX = ".csv";

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        // The job name must hold at least three "#"-separated parts: task name, backup rule id and
        // backup task id. With fewer parts, values[1] or values[2] throws outside any try block,
        // so the job fails before it writes any log.
        String jobName = context.getJobDetail().getKey().getName();
        log.info("------[" + jobName + "]任务开始执行------");
        String[] values = jobName.split("#");
        String taskName = values[0];
        String backId = values[1];
        String backTaskId = values[2];

        DataBackupRule backupRule = null;

        String backupName = "";

        List<DataBackupDetail> dataBackupDetails = new ArrayList<DataBackupDetail>();

        try {
            // A missing rule or a lookup exception ends the whole run at once. No task log row is
            // written in either case.
            backupRule = DBManagerServiceBean.getDataBackupRuleService().findById(backId);

            if (backupRule == null) {
                log.error("dataBackup findById is null.");
                return;
            }

            backupName = backupRule.getName();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            // If this lookup throws, dataBackupDetails keeps the empty list from its declaration,
            // so the loop below does nothing.
            dataBackupDetails = DBManagerServiceBean.getDataBackupDetailService().findListByBackId(backId);
            if (dataBackupDetails.size() == 0) {
                log.error(backupName + "  not found backup metadata info.");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each detail is handled on its own. A table skipped by one of the continue statements
        // before the transfer gets no task log row, and the loop goes on to the next detail.
        for (DataBackupDetail dataBackupDetail : dataBackupDetails) {
            String storageManagerId = dataBackupDetail.getStorageManagerId();
            String metaDataId = dataBackupDetail.getMetadataId();

            //数据源
            DatabaseManager storageManager = null;

            //元数据
            DatabaseMetaData metaData = null;

            try {
                storageManager =
                        DBManagerServiceBean.getDatabaseManagerService().findById(storageManagerId);
                if (storageManager == null) {
                    log.error(backupName + ":storageManager findById is null.");
                    continue;
                }
                // findById has decrypted the password and DBExportUtil decrypts it again: hand it on stored.
                storageManager.setPassWord(CryptUtil.encryptData("Base64", storageManager.getPassWord()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                metaData = DBManagerServiceBean.getMetaDataService().findById(metaDataId);
                if (metaData == null) {
                    log.error(backupName + ":metaData findById is null.");
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            //获取导出sql的表字段信息
            List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList = null;

            /**获取rdbms格式的表字段信息*/
            try {
                List<DatabaseMetaDataVersion> metaDataVersions =
                        DBManagerServiceBean.getMetaDataVersionService().findByMetaDataId(metaDataId);
                // Only the first version returned is used. An empty version list throws here, and
                // the catch skips the table.
                String metaDataVersionId = metaDataVersions.get(0).getId();
                metaDataRdbmsInfoList = DBManagerServiceBean.getMetaDataRdbmsInfoService()
                        .findByMetaDataVersionId(metaDataVersionId);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            //数据表名称
            String tableName = metaData.getTableName();

            //数据表导出目标路径
            String path = backupRule.getBackupPath();

            // Taken before the pipes are built, so the logged start time covers directory creation
            // and the whole transfer.
            Date startDate = new Date();

            // 定义输入输出流
            PipedInputStream inputStream = null;
            PipedOutputStream outputStream = null;
            try {
                // The two pipe ends are connected before either thread starts, so the writer never
                // writes to an unconnected pipe.
                inputStream = new PipedInputStream();
                outputStream = new PipedOutputStream();
                inputStream.connect(outputStream);

                //配置文件生成路径
                if (!"/".equals(path) && !"\\".equals(path) && !path.endsWith("/") && !path.endsWith("\\")) {
                    // Adds a separator unless the path is a bare root or already ends with one.
                    // For example, "/data/bak" becomes "/data/bak/" on a Unix host, while "/" and
                    // "/data/bak/" stay as they are.
                    path = path + File.separator;
                }

                // 新建文件存储路径
                String folder = path + tableName + File.separator;

                // 设置文件名
                String fileName =
                        tableName + "_" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + SUFFIX;

                // 设置文件路径
                String targetPath = folder + fileName;

                // 生成文件目录
                FileUtil.newFolder(folder);

                // For table "orders" the target becomes path + "orders/orders_yyyyMMddHHmm.csv",
                // with a 12-digit minute stamp. Two runs within the same minute therefore produce
                // the same file name.
                OutStreamRunnable outStreamRunnable =
                        new OutStreamRunnable(outputStream, storageManager, tableName, metaDataRdbmsInfoList);

                Thread outThread = new Thread(outStreamRunnable);

                // The writer and reader run on separate threads, because piped streams are
                // designed for one producer thread and one consumer thread.
                outThread.start();

                InputStreamRunnable inputStreamRunnable = new InputStreamRunnable(inputStream, targetPath);

                Thread inThread = new Thread(inputStreamRunnable);

                inThread.start();

                // Both threads are joined. A failed export in the writer thread is rethrown here so
                // the catch below logs status "0".
                inThread.join();
                outThread.join();
                // Reading the flag after both joins makes sure the writer thread has finished
                // setting it.
                if (outStreamRunnable.failed) {
                    throw new Exception("export failed: " + tableName);
                }

                // The success row records the file path and an end time taken after both threads
                // have finished.
                addBackUpLog(backId, backTaskId, backupName, taskName, "1", startDate, new Date(), targetPath);

            } catch (Exception e) {
                log.error("备份：" + storageManager.getDataBaseName() + "->" + tableName + "数据失败!", e);
                // A failure row has a null target path, whether the export, the join or the
                // directory setup failed.
                addBackUpLog(backId, backTaskId, backupName, taskName, "0", startDate, new Date(), null);
            }
        }

        log.info("------[" + jobName + "]任务执行结束------");
    }


    /**
     * 保存备份任务日志
     */
    private void addBackUpLog(String backupId, String backupTaskId, String backupName, String taskName, String status,
                              Date startData, Date endData, String path) {
        // Each call creates a new row with a fresh id. The creation and update dates hold the
        // transfer's start and end times.
        DataBackupTaskLog backupTaskLog = new DataBackupTaskLog();
        backupTaskLog.setId(IDGenerator.getID());
        backupTaskLog.setStatus(status);
        backupTaskLog.setBackupId(backupId);
        backupTaskLog.setBackupTaskId(backupTaskId);
        backupTaskLog.setName(backupName);
        backupTaskLog.setTaskName(taskName);
        backupTaskLog.setTargetPath(path);
        backupTaskLog.setCreateDate(startData);
        backupTaskLog.setUpdateDate(endData);

        try {
            // A save failure is only printed, so the backup result for this table goes unrecorded
            // and the loop continues.
            DBManagerServiceBean.getDataBackupTaskLogService().save(backupTaskLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: InputStreamRunnable
     * @Description: InputStream实现Runnable接口
     */
    public class InputStreamRunnable implements Runnable {

        // 输入流
        private PipedInputStream inputStream;

        // 存储路径
        private String targetPath;

        public InputStreamRunnable(PipedInputStream inputStream, String targetpath) {
            this.inputStream = inputStream;
            this.targetPath = targetpath;
        }

        @Override
        public void run() {
            // Drains the connected pipe into the target file until the writer side stops
            // producing.
            DBExportUtil.streamToFile(inputStream, new File(targetPath));
        }

    }


    /**
     * @Title: OutStreamRunnable
     * @Description: OutStream实现Runnable接口
     */
    public class OutStreamRunnable implements Runnable {

        // 输出流
        private PipedOutputStream outputStream;

        private DatabaseManager storageManager;

        private String tableName;

        /**
         * Raw list of the column info that execute loaded for this table, passed unchanged to the
         * export.
         */
        private List metaDataRdbmsInfoList;

        /**
         * Volatile so the flag set on the writer thread is visible to execute, which checks it
         * once both threads are joined.
         */
        private volatile boolean failed;

        public OutStreamRunnable(PipedOutputStream outputStream, DatabaseManager storageManager, String tableName,
                                 List metaDataRdbmsInfoList) {
            this.outputStream = outputStream;
            this.storageManager = storageManager;
            this.tableName = tableName;
            this.metaDataRdbmsInfoList = metaDataRdbmsInfoList;
        }

        @Override
        public void run() {
            try {
                // Export errors are logged here and flagged; execute then writes status "0" to the
                // task log.
                DBExportUtil.exportDataToCsvStream(storageManager, tableName, metaDataRdbmsInfoList, outputStream);
            } catch (Exception e) {
                // Any exception from the export sets the flag. A clean return leaves it false,
                // which execute treats as success.
                failed = true;
                log.error("OutStreamRunnable outputStream 发送数据流失败!", e);
            }
        }

    }

}

/*
 * Recomputes dashboard statistics for file storage and for databases. Each run starts two worker
 * threads and waits for both to finish. A static flag, set through a synchronized check, makes a
 * run that starts while another is still working log a message and return at once. The file worker
 * replaces all stored file panel rows with one row per reachable source. The database worker saves
 * one table-count row per data source.
 */
package com.weltedex.db.utils.job;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.db.utils.clouddbclient.CloudDBClientFactory;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.FileSource;
import com.weltedex.entity.db.PanelDB;
import com.weltedex.entity.db.PanelFile;
import com.tscloud.sdk.cloudfs.FSStatus;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 面板统计任务
 *
 * @Title DataPanelJob
 */
public class DataPanelJob implements Job {

    private final static Logger log = LogManager.getLogger(DataPanelJob.class);

    /**
     * Static, so it is shared by every instance of this job. A true value means no run is in
     * progress.
     */
    private static volatile boolean isFinish = true;

    private static final String COUNT_FAIL = "-1";

    private static final String COUNT_SUCC = "1";

    /**
     * The synchronized check-and-set lets only one concurrent caller see true and claim the run.
     * Every other caller gets false until execute resets the flag.
     */
    private static synchronized boolean tryStart() {
        if (!isFinish) {
            return false;
        }
        isFinish = false;
        return true;
    }


    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        log.info("DataPanelJob was started.");
        // An overlapping trigger takes the else branch and only logs, so the two worker threads
        // never run twice at the same time.
        if (tryStart()) {
            List<Thread> threads = Lists.newArrayList();
            // Both workers are created before either one starts. Their counting and saving run in
            // parallel.
            threads.add(new Thread(new FilePanelThread()));
            threads.add(new Thread(new DbPanelThread()));
            for (Thread thread : threads) {
                thread.start();
            }
            // 阻塞主线程，等待所有子线程执行完毕
            for (Thread thread : threads) {
                try {
                    // An interrupted join is logged and the loop moves on to the next thread, so
                    // the flag is still reset after the loop.
                    thread.join();
                } catch (InterruptedException e) {
                    log.error("Thread[" + thread.getName() + "] was interrupted.", e);
                }
            }
            // Cleared only after both joins return, so the next trigger can start a new run.
            isFinish = true;
            log.info("DataPanelJob was stopped.");
        } else {
            log.info("DataPanelJob is running...");
        }
    }

    /**
     * 文件面板数据计算线程
     */
    class FilePanelThread implements Runnable {
        /**
         * This logger shadows the outer class's logger inside this worker.
         */
        private final Logger log = LogManager.getLogger(FilePanelThread.class);

        /**
         * Set when the runnable is constructed, so it holds the name of the thread running
         * execute, not the worker thread.
         */
        private String currentThreadName = Thread.currentThread().getName();

        public void run() {
            log.info("Thread[" + currentThreadName + "] begin to count fileSystemConfig panel data.");
            sync();
            log.info("Thread[" + currentThreadName + "] end to count fileSystemConfig panel data.");
        }

        /**
         * 计算文件操作数和大小
         */
        private void sync() {
            try {
                // All old rows are deleted before recounting. A failure here is printed and the
                // recount still goes ahead.
                List<PanelFile> oldPanelFiles = DataBaseConsumer.getPanelFileProvider().findAll();
                if (oldPanelFiles.size() > 0) {
                    try {
                        DataBaseConsumer.getPanelFileProvider().deleteAll(oldPanelFiles);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (DubboProviderException e1) {
                e1.printStackTrace();
            }
            // Declared outside the loop and reset for each connected source, so a null status
            // gives zeros.
            long capacity = 0;
            long used = 0;
            String sourceType = "00000100";
            ICloudFsClient client;
            try {
                // Only file sources of this single source-type code are counted.
                List<FileSource> list = DataBaseConsumer.getFileSourceProvider().findBySourceType(sourceType);
                if (list.size() > 0) {
                    for (FileSource fileSource : list) {
                        client = CloudFileSystemUtil.getDefaultClient(fileSource);
                        PanelFile bean = new PanelFile();
                        // A source whose client cannot be built is skipped and gets no row, so it
                        // drops off the panel until a later run.
                        if (client == null) {
                            log.error("CloudFile客户端初始化失败，请检查");
                            continue;
                        }
                        try {
                            // The connection check decides between a measured row with status "1"
                            // and a zero row with status "-1". An exception here skips the save
                            // for that source.
                            boolean isCon = DataBaseConsumer.getFileFactoryAdapterProvider().checkConn(fileSource);
                            if (isCon) {
                                capacity = 0;
                                used = 0;
                                // Capacity and usage are taken from the file system status as they
                                // are reported. A null status leaves both at zero but still saves
                                // status "1".
                                FSStatus status = CloudFileSystemUtil.getStatus(client);
                                if (status != null) {
                                    capacity = status.getCapacity();
                                    used = status.getUsed();
                                }

                                bean.setStorageManagerId(fileSource.getId());
                                bean.setStorageManagerName(fileSource.getSourceName());
                                bean.setTotalAmount(capacity);
                                bean.setUsageAmount(used);
                                bean.setStatus(COUNT_SUCC);
                            } else {
                                // On a failed connection, the row is saved with zeros and the fail
                                // status.
                                bean.setStorageManagerId(fileSource.getId());
                                bean.setStorageManagerName(fileSource.getSourceName());
                                bean.setTotalAmount(0.0D);
                                bean.setUsageAmount(0.0D);
                                bean.setStatus(COUNT_FAIL);
                            }
                            DataBaseConsumer.getPanelFileProvider().save(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (DubboProviderException e1) {
                e1.printStackTrace();
            }


        }
    }


    /**
     * 数据库面板数据计算线程
     */
    class DbPanelThread implements Runnable {

        private final Logger log = LogManager.getLogger(DbPanelThread.class);

        private String currentThreadName = Thread.currentThread().getName();

        @Override
        public void run() {
            log.info("Thread[" + currentThreadName + "] begin to count db panel data.");
            sync();
            log.info("Thread[" + currentThreadName + "] end to count db panel data.");
        }

        /**
         * 计算表数量
         */
        private void sync() {
            // Any lookup failure leaves the list null, and the null check below then ends this
            // worker quietly.
            List<DatabaseManager> list = null;
            try {
                list = DataBaseConsumer.getDatabaseManagerProvider().findAll();
            } catch (Exception e) {
                log.error("Thread[" + currentThreadName + "]:failed to query storageManager list.", e);
            }
            if (list == null || list.isEmpty()) {
                log.warn("Thread[" + currentThreadName + "]:None dataSource list to synchronized");
                return;
            }
            for (DatabaseManager sm : list) {
                countAndSave(sm);
            }
        }

        /**
         * 统计单个数据源的表数量并保存
         */
        private void countAndSave(DatabaseManager sm) {
            // Every data source gets exactly one saved row, whatever happens. Only the count and
            // the status vary.
            PanelDB bean = new PanelDB();
            bean.setStorageManagerId(sm.getId());
            bean.setStorageManagerName(sm.getDataBaseName());
            boolean isConn = false;
            try {
                // An exception during the availability check leaves isConn false, so the source is
                // recorded as failed with zero tables.
                isConn = DataBaseConsumer.getDatabaseManagerProvider().checkDataSourceAvailable(sm.getId());
            } catch (Exception e) {
                log.error("Thread[" + currentThreadName + "]:failed to check dataSource available.", e);
            }
            if (isConn) {
                try {
                    // Opens a client for the source and asks it for its table count. Any error
                    // there is caught below.
                    bean.setSumNum(CloudDBClientFactory.getFactory().getClient(sm).getTableCount());
                    bean.setStatus(COUNT_SUCC);
                } catch (Exception e) {
                    // On a counting error, sumNum is never set, so the bean keeps its default
                    // value while the status marks the failure.
                    bean.setStatus(COUNT_FAIL);
                    log.error("Thread[" + currentThreadName + "]:failed to count table sum in db.", e);
                }
            } else {
                bean.setSumNum(0);
                bean.setStatus(COUNT_FAIL);
            }
            try {
                // A failed save is logged and does not stop the loop over the remaining sources.
                DataBaseConsumer.getPanelDBProvider().save(bean);
            } catch (Exception e) {
                log.error("Thread[" + currentThreadName + "]:failed to save dbPanelChart data.", e);
            }
        }
    }
}

/*
 * Starts the scheduled jobs and ZooKeeper watches at startup and keeps a lazily opened SSH session
 * in a static field. init runs its steps in a fixed order: the data panel job, the daily table
 * count job, then rescheduling of data backup and file backup tasks whose status is "1", then the
 * watches and EsUtil.init(). Each scheduling step has its own catch, so a failure it handles does
 * not stop the later steps.
 */
package com.weltedex.db.utils.init;

import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.common.tool.sshtool.SSH2Utils;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.db.utils.job.DataBackUpJob;
import com.weltedex.db.utils.job.DataPanelJob;
import com.weltedex.db.utils.job.FileBackupJob;
import com.weltedex.db.utils.job.TableDataCountJob;
import com.weltedex.db.utils.zookeeper.DBListener;
import com.weltedex.db.utils.zookeeper.ESListener;
import com.weltedex.db.utils.zookeeper.FSListener;
import com.weltedex.db.utils.zookeeper.ZookeeperUtil;
import com.weltedex.entity.db.DataBackupTask;
import com.weltedex.entity.db.FileBackupTask;
import com.jcraft.jsch.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.zookeeper.ZooKeeper;

public class InitDBReve {

	private static final Logger log = LogManager.getLogger(InitDBReve.class);
	public static Map<String, String> taskRunState = new HashMap<String, String>();
	public static ZooKeeper zk = null;
	/**
	 * Shared by every caller through this static field. It stays null after a failed attempt, so
	 * the next getSshSession call tries again.
	 */
	public static Session sshSession = null;
	/**
	 * 每天凌晨12点执行 3部分所有日期都要填写，年是可选的
	 * 0 0 0 * * ?
	 */
	public static final String FREQ_CORN_DAY = "0 0 0 * * ? ";

	public static Session getSshSession() {
		try {
			if (sshSession == null) {
				String ip = ConfigHelper.getValue("");
				String port = ConfigHelper.getValue("");// 端口
				String username = ConfigHelper.getValue("");// 用户名
				String password = ConfigHelper.getValue("");// 密码
				// A port that Integer.valueOf can't parse throws NumberFormatException, which the
				// catch below logs, leaving sshSession null.
				sshSession = SSH2Utils.getInstance().getJSchSession(ip, Integer.valueOf(port), username, password);
			}
		} catch (Exception e) {
			log.error("初始化ssh连接失败！", e);
		}
		return sshSession;
	}

	/**
	 * 初始化。
	 */
	public void init() {
		// Anything escaping a step skips all later steps. startTableDataCountJob catches only
		// JobException, so other runtime exceptions from it land in this catch and the ZooKeeper
		// watches are never set.
		try {
			//启动数据面板任务job
			startJob();
			// 启动定时统计表数据总条数任务
			startTableDataCountJob();
			// 重新调度已启动（状态为1）的数据备份与文件备份任务
			startDataBackUpJob();
			initFileSystemDataBackTask();
			// 监听 ZooKeeper 的 /db、/es、/fs 节点，并缓存各索引库的 ES 客户端
			ZookeeperUtil.getInstance().watch("/db", new DBListener());
			ZookeeperUtil.getInstance().watch("/es", new ESListener());
			ZookeeperUtil.getInstance().watch("/fs", new FSListener());
			EsUtil.init();
			log.info("系统初始化成功！");
		} catch (Exception e) {
			log.error("系统初始化失败！", e);
		}
	}

	/**
	 * ##DB 数据库管理
	 * 启动定时备份任务，制定定时任务规则
	 */
	public void startDataBackUpJob() {
		// 启动定时备份任务
		try {
			List<DataBackupTask> backupTasks = DBManagerServiceBean.getDataBackupTaskService().findAll();
			for (DataBackupTask task : backupTasks) {
				// A task with a null status throws NullPointerException here. That escapes to the
				// outer catch and ends the loop, so later tasks are not scheduled.
				if (task.getStatus().equals("1")) {
					// Joins name, backup id and task id with #. For example, name nightly,
					// backupId 7 and id 42 give nightly#7#42, so the task id makes the name per
					// task.
					String jobName = task.getName() + "#" + task.getBackupId() + "#" + task.getId();
					try {
						JobTool.getInstance().addJob(jobName,
								task.getCron(),
								DataBackUpJob.class);
						log.debug("jobName:[" + jobName + "]  start succ.");
					} catch (JobException e) {
						log.error("jobName:" + jobName + ",start fail.");
					}
				}
			}
		} catch (Exception e1) {
			log.error("初始化数据备份任务失败!", e1);
		}
	}

	/**
	 * ##DB 文件备份管理
	 * 启动定时备份文件类型任务，制定定时任务规则
	 */
	private void initFileSystemDataBackTask() {
		try {
			List<FileBackupTask> fileBackupTasks = DBManagerServiceBean
					.getFileBackupTaskService().findAll();
			for (FileBackupTask task : fileBackupTasks) {
				if (task.getStatus().equals("1")) {
					// Unlike data backup jobs, this name carries only name and backupId, for
					// example docs#3, with no task id.
					String jobName = task.getName() + "#"
							+ task.getBackupId();
					try {
						JobTool.getInstance().addJob(jobName,
								task.getCron(), FileBackupJob.class);
						log.debug("jobName:[" + jobName + "]  start succ.");
					} catch (JobException e) {
						log.error("jobName:" + jobName + ",start fail.");
					}
				}
			}
		} catch (Exception e) {
			log.error("初始化文件备份任务失败!", e);
		}
	}

	public static void setTaskRunState(Map<String, String> taskRunState) {
		// Replaces the shared map as a whole instead of merging into it.
		InitDBReve.taskRunState = taskRunState;
	}
	
	public void startJob() {
        try {
            // The cron expression comes from the datapanel.job configuration key. Catching
            // Exception covers anything the config lookup or the scheduler throws.
            JobTool.getInstance().addJob("DataPanelJob", ConfigHelper.getValue("datapanel.job"),
                                         DataPanelJob.class);
        } catch (Exception e) {
            log.error("Failed to add source timed job.", e);
        }
    }
	private void startTableDataCountJob() {
		try {
			JobTool.getInstance().addJob("TableDataCountJob", FREQ_CORN_DAY, TableDataCountJob.class);
			log.info("数据统计任务启动成功!");
		} catch (JobException e) {
			// Its stack trace goes to standard error instead of the class logger.
			e.printStackTrace();
		}
	}
	
}

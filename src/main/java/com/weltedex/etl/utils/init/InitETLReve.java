/*
 * Starts the ETL side at startup. init first starts four Kafka consumers, one per log topic, each
 * feeding its own handler. It then registers one Quartz job per active workflow task, plus a
 * fifteen-minute rescan job. The class also holds static state shared across the process,
 * including the per-job run-state map that StartWorkFlowJob uses to skip overlapping runs, and a
 * machine code computed when the class loads.
 */
package com.weltedex.etl.utils.init;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowTask;
import com.weltedex.etl.utils.job.StartTimerWorkFlowJob;
import com.weltedex.etl.utils.job.StartWorkFlowJob;
import com.weltedex.etl.utils.kafka.MonitorConsumer;
import com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler;
import com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowLogHandler;
import com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler;
import com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler;
import com.weltedex.license.auth.AuthorizationUtils;
import com.rabbitmq.client.Connection;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 框架初始化
 *
 */
public class InitETLReve {
    private static final Logger log = LogManager.getLogger(InitETLReve.class);
    /**
     * The running workflow actors, keyed by the thread key WorkFlowListening starts them under.
     */
    public static Map<String, Object> actorMap = Maps.newHashMap();
    public static Connection mqConn;
    /**
     * Maps a job name (taskCode#workflowId) to "true" when it may start or "false" while a run is
     * in progress; it is synchronized because Quartz worker threads use it concurrently, and
     * StartWorkFlowJob also locks it for its check-then-set.
     */
    public static Map<String, String> taskRunState = Collections.synchronizedMap(Maps.<String, String>newHashMap());

    /**
     * Computed once at class load from the server.name Jetty parameter; an exception here surfaces
     * as a class initialization error and never reaches the catch in init.
     */
    public static String machineCode = AuthorizationUtils.auth(ConfigHelper.getJettyParameter("server.name"));

    StartTimerWorkFlowJob startTimerWorkFlowJob = new StartTimerWorkFlowJob();

    /**
     * 系统初始化信息
     */
    public void init() {
        // An exception from startListeningLog means initJob never runs; both are caught here, so
        // init itself always returns normally.
        try {
            //启动日志监听
            startListeningLog();
            //重新调度有效的任务
            initJob();
        } catch (Exception e) {
            log.error("系统初始化失败！", e);
        }
    }

    /**
     * 启动日志监听
     *
     * @throws Exception
     */
    public void startListeningLog() throws Exception {
        //控制台执行日志监听
        int interval = 5000;
        String zooKeeper = ConfigHelper.getValue("zookeeper.kafka");
        // All four consumers share this group id, the interval and one thread each; they differ
        // only in topic and handler.
        String groupId = "test-consumer-group";
        int threads = 1;
        String runLog_topic = ConfigHelper.getValue("workflow_log_content");
        ServiceWorkflowRunLogDetailHandler serviceWorkflowRunLogDetailHandler = new ServiceWorkflowRunLogDetailHandler();
        MonitorConsumer runLogDetailConsumer = new MonitorConsumer(zooKeeper, groupId, runLog_topic, interval, serviceWorkflowRunLogDetailHandler);
        runLogDetailConsumer.setThreadCount(threads);
        // readMessage connects and hands the streams to a thread pool without waiting for
        // messages, so the next listener starts right away.
        runLogDetailConsumer.readMessage();

        //插件执行日志监听
        String plugin_topic = ConfigHelper.getValue("plugin_log_content");
        ServiceWorkflowPluginRunLogHandler serviceWorkflowPluginRunLogHandler = new ServiceWorkflowPluginRunLogHandler();
        MonitorConsumer pluginRunLogConsumer = new MonitorConsumer(zooKeeper, groupId, plugin_topic, interval, serviceWorkflowPluginRunLogHandler);
        pluginRunLogConsumer.setThreadCount(threads);
        pluginRunLogConsumer.readMessage();

        //工作流日志监听
        String wf_topic = ConfigHelper.getValue("wf_log_content");
        ServiceWorkflowLogHandler serviceWorkflowLogHandler = new ServiceWorkflowLogHandler();
        MonitorConsumer workflowLogConsumer = new MonitorConsumer(zooKeeper, groupId, wf_topic, interval, serviceWorkflowLogHandler);
        workflowLogConsumer.setThreadCount(threads);
        workflowLogConsumer.readMessage();

        //数据日志监听
        String data_topic = ConfigHelper.getValue("slave_data_log");
        ServiceWorkflowErrordataLogHandler serviceWorkflowErrordataLogHandler = new ServiceWorkflowErrordataLogHandler();
        MonitorConsumer WorkflowErrordataLogConsumer = new MonitorConsumer(zooKeeper, groupId, data_topic, interval, serviceWorkflowErrordataLogHandler);
        WorkflowErrordataLogConsumer.setThreadCount(threads);
        WorkflowErrordataLogConsumer.readMessage();

    }


    /**
     * 初始化JOBL列表
     *
     * @throws DubboProviderException
     * @throws JobException
     */
    private void initJob() throws DubboProviderException, JobException {
        try {
            Map<String, Object> map = Maps.newHashMap();
            //状态变为有效的
            map.put("status", "1");
            //开始时间小于或者等于今天
            map.put("startDate", new Date());
            String taskNameJob = "";
            String cron = "";
            // The provider receives these keys as a filter map; only the tasks it returns are
            // scheduled.
            List<EtlWorkflowTask> workflowTaskList = ETLConsumer.getEtlWorkflowTaskProvider().findByMap(map);
            for (EtlWorkflowTask task : workflowTaskList) {
                // Each task is reloaded by id and its workflow fetched; since the catch wraps the
                // whole loop, a failure on one task leaves every later task unscheduled.
                EtlWorkflowTask workflowTask = ETLConsumer.getEtlWorkflowTaskProvider().findById(task.getId());
                EtlWorkflowManager workflowManager = ETLConsumer.getEtlWorkflowManagerProvider().findById(workflowTask.getWorkflowId());
                cron = workflowTask.getCron();
                String taskCode = workflowTask.getCode();
                String wfId = workflowManager.getId();
                // For example, code T01 with workflow id 42 gives T01#42; StartWorkFlowJob splits
                // on # and takes the second part as the workflow id, so a task code containing #
                // would shift that part.
                taskNameJob = taskCode + "#" + wfId;
                //添加工作流任务调度
                JobTool.getInstance().addJob(taskNameJob, cron, StartWorkFlowJob.class);
            }
        } catch (Exception e) {
            log.error("初始化JBO失败！");
            // Rethrowing here means the timer job below is not registered when any task fails.
            throw e;
        }
        //工作流异步定时扫描任务的名称及周期
        String taskTimerJob = "StartTimerWorkFlowJob";
        // Quartz cron: second 0, every 15 minutes from minute 0, every hour and day.
        String timerCron = "0 0/15 * * * ?";
        JobTool.getInstance().addJob(taskTimerJob, timerCron, StartTimerWorkFlowJob.class);
    }

}

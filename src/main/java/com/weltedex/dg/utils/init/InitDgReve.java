/*
 * Starts the Kafka log listeners at startup and holds static state shared with scheduled jobs.
 * init logs start-up, then calls startListeningLog, which builds one MonitorConsumer per
 * configured topic, each with its own handler, and starts it. A failure during start-up is logged,
 * not rethrown. taskRunState maps a job name to "true" or "false" and is read and written by
 * StartWorkFlowJob.
 */
package com.weltedex.dg.utils.init;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.dg.utils.kafka.MonitorConsumer;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler;

import java.util.Collections;
import java.util.Map;

import org.apache.ignite.Ignition;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class InitDgReve {

	private static final Logger log = LogManager.getLogger(InitDgReve.class);
	
	public static Map<String, Object> actorMap = Maps.newHashMap();
	
	/**
	 * synchronizedMap makes each single get or put synchronized, but a check-then-put still needs
	 * a synchronized block on the map itself, as StartWorkFlowJob uses.
	 */
	public static Map<String, String> taskRunState = Collections.synchronizedMap(Maps.<String, String>newHashMap());
	
	
	public void init() {
        try { 
        	log.info("启动成功！");
        	
        	// 启动接受日志监听
        	startListeningLog();
        } catch (Exception e) {
            log.error("系统初始化失败！",e);
        }
    }
	
	
	/**
	 * 初始化定时任务.
	 * @throws Exception 
	 */
	@SuppressWarnings("deprecation")
	private void initSysTask() throws Exception {
		try {
			// The Ignite node starts on a new thread, so this method returns at once and a start
			// failure is only logged there. The outer catch sees only errors from creating or
			// starting the thread.
			new Thread(){
				public void run(){
				
				try{
					// Prepare configuration. 
					 String path = FileUtil.getFilePath("ignite-zookeeper.xml", "configs/");
					 Ignition.start(path);
				}catch (Exception e) {
					log.error("Ignite server 启动失败！", e);
				}
			}}.start();
		} catch (Exception e) {
            log.error("add jobs timed job error", e);
            throw e;
        }
	}
	

	
	/**
	 * 开始接受Kafka 日志信息.
	 * @throws Exception 
	 */
	public void startListeningLog() throws Exception {

		// 启动接受日志监听
		int interval = 5000;
		// All four consumers share this ZooKeeper address and group id, and each one reads a
		// single topic named in configuration.
		String zooKeeper = ConfigHelper.getValue("zookeeper.kafka");
		String groupId = "test-consumer-group";
		// setThreadCount must be called before readMessage, because the count sets both the number
		// of streams requested and the pool size.
		int threads = 1;
	
		// 1 日志内容表
		String runLog_topic = ConfigHelper.getValue("workflow_log_content");
		ServiceWorkflowRunLogDetailHandler serviceWorkflowRunLogDetailHandler = new ServiceWorkflowRunLogDetailHandler();
		MonitorConsumer runLogDetailConsumer = new MonitorConsumer(zooKeeper, groupId, runLog_topic, interval, serviceWorkflowRunLogDetailHandler);
		runLogDetailConsumer.setThreadCount(threads);
		// readMessage returns after handing its streams to a pool, so the consumers start one
		// after another.
		runLogDetailConsumer.readMessage();
		
		// 2 插件执行日志表
		String plugin_topic = ConfigHelper.getValue("plugin_log_content");
		ServiceWorkflowPluginRunLogHandler serviceWorkflowPluginRunLogHandler = new ServiceWorkflowPluginRunLogHandler();
		MonitorConsumer pluginRunLogConsumer = new MonitorConsumer(zooKeeper, groupId, plugin_topic, interval, serviceWorkflowPluginRunLogHandler);
		pluginRunLogConsumer.setThreadCount(threads);
		pluginRunLogConsumer.readMessage();
		
		// 3 工作流执行日志表
		String wf_topic = ConfigHelper.getValue("wf_log_content");
		ServiceWorkflowLogHandler serviceWorkflowLogHandler = new ServiceWorkflowLogHandler();
		MonitorConsumer workflowLogConsumer = new MonitorConsumer(zooKeeper, groupId, wf_topic, interval, serviceWorkflowLogHandler);
		workflowLogConsumer.setThreadCount(threads);
		workflowLogConsumer.readMessage();

		// 4 错误数据表
		String data_topic = ConfigHelper.getValue("slave_data_log");
		ServiceWorkflowErrordataLogHandler serviceWorkflowErrordataLogHandler = new ServiceWorkflowErrordataLogHandler();
		MonitorConsumer WorkflowErrordataLogConsumer = new MonitorConsumer(zooKeeper, groupId, data_topic, interval, serviceWorkflowErrordataLogHandler);
		WorkflowErrordataLogConsumer.setThreadCount(threads);
		WorkflowErrordataLogConsumer.readMessage();
	}



}

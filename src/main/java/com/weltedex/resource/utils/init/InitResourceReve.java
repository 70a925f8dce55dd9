package com.weltedex.resource.utils.init;

import com.weltedex.common.framework.Exception.JobException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.jobtool.JobTool;
import com.weltedex.resource.utils.job.CheckPublishDataWithinValiditJob;
import com.weltedex.resource.utils.job.ResourceItemJob;
import com.weltedex.resource.utils.job.ResourceStatistic;
import com.weltedex.resource.utils.kafka.MonitorConsumer;
import com.weltedex.resource.utils.kafka.consummer.RsServiceLogHandler;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class InitResourceReve {
    
    private static final Logger log= LogManager.getLogger(InitResourceReve.class);
    
    /**
     * Cron of the validity check of the publish grants: every five minutes.
     */
    public static final String FREQ_CORN = "0 0/5 * * * ?";

    /**
     * Cron of the service statistic of yesterday: once a day, at ten past midnight.
     */
    public static final String STATISTIC_CORN = "0 10 0 * * ?";
    
    /** 
     * 初始化：开启日志监听并注册资源任务
     */
    public void init(){
        // The jobs are registered first, so a listener that cannot start does not stop them; the error is only logged.
        try {
            initResourceJob();
            initResourceStatistic();
            checkPublishJob();
            startListeningLog();
        } catch (Exception e) {
            log.error("系统初始化失败！", e);
        }
    }
    
    /** 
     * 发布权限有效期验证任务
     */
    private void checkPublishJob() {
        try {
            // Runs every five minutes through FREQ_CORN; a failure to register is only printed.
            JobTool.getInstance().addJob("checkPublishInvalidit", FREQ_CORN, CheckPublishDataWithinValiditJob.class);
        } catch (JobException e) {
            e.printStackTrace();
        }
        
    }

    /** 
     * <p>Description:  开启kafka消息监听</p>
     * @throws Exception
     */
    public void startListeningLog() throws Exception{
        // The consumer uses a fixed group id and one thread. Instances sharing this group split
        // the topic's partitions between them.
        int interval = 5000;
        String zooKeeper =ConfigHelper.getKafkaParameter("zookeeper.kafka");
        String groupId = "test-consumer-group";
        int threads = 1;

        String serviceLogTopic = ConfigHelper.getKafkaParameter("rs_service_log");
        RsServiceLogHandler rsServiceLogHandler = new RsServiceLogHandler();

        MonitorConsumer serviceLogConsumer = new MonitorConsumer(zooKeeper, groupId, serviceLogTopic, interval, rsServiceLogHandler);
        serviceLogConsumer.setThreadCount(threads);
        serviceLogConsumer.readMessage();
    }
    
   
    /** 
     * 资源监控任务初始化
     */
    public void initResourceJob(){
        try {
            Date now = new Date();
            // Fires at second 0 of every minute, starting now, with no end time.
            JobTool.getInstance().addJob("ResourceJob", "0 0/1 * * * ?", ResourceItemJob.class,now,null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 不可用服务的监控中的其他统计信息
     */
    public void initResourceStatistic(){
        try {
            Date now = new Date();
            // Once a day: the job counts the service logs of yesterday.
            JobTool.getInstance().addJob("ResourceStatistic", STATISTIC_CORN, ResourceStatistic.class,now,null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}

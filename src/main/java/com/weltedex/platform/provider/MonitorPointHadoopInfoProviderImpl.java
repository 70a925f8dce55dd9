/*
 * Reads NameNode metrics from a Hadoop /jmx HTTP endpoint into a MonitorPointHadoopInfo record,
 * saves it and returns it as JSON. composerMonitorData fetches the JVM bean first and uses it as a
 * gate: only when that bean comes back does it fetch the four other beans and copy their values. A
 * parse failure in those values marks the record abnormal, while time and host fields are set on
 * both paths. extractMonitorData saves whatever composerMonitorData left in the record. main runs
 * a single poll on an object built with new, so Spring does not inject the mapper.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointHadoopInfoProvider;
import com.weltedex.entity.platform.MonitorPointHadoopInfo;
import com.weltedex.platform.mapper.MonitorPointHadoopInfoMapper;
import com.weltedex.platform.util.MetricDataUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class MonitorPointHadoopInfoProviderImpl extends DubboBaseInterfaceImpl<MonitorPointHadoopInfo> implements IMonitorPointHadoopInfoProvider {

    public static final Logger logger = LoggerFactory.getLogger(MonitorPointHadoopInfoProviderImpl.class);

    /**
     * Each constant is a bean name passed to qryJSonObjectFromJMX, which picks that bean out of
     * the /jmx response.
     */
    private static final String jvm = "Hadoop:service=NameNode,name=JvmMetrics";//jvm数据
    /**
     * The RPC bean names carry a fixed port 9000 and do not follow the port argument, which only
     * forms the /jmx URL.
     */
    private static final String rpc = "Hadoop:service=NameNode,name=RpcActivityForPort9000";//rpc数据流
    private static final String cache = "Hadoop:service=NameNode,name=RetryCache.NameNodeRetryCache";//命名节点重试缓存的指标
    private static final String activity = "Hadoop:service=NameNode,name=NameNodeActivity";//名称节点活动数据
    private static final String rpcDetail = "Hadoop:service=NameNode,name=RpcDetailedActivityForPort9000";//rpc详情数据


    /**
     * Injected by bean name and handed to the base class through getBaseInterfaceMapper.
     */
    @Autowired
    @Qualifier("monitorPointHadoopInfoMapper")
    private MonitorPointHadoopInfoMapper monitorPointHadoopInfoMapper;

    @Override
    public BaseInterfaceMapper<MonitorPointHadoopInfo> getBaseInterfaceMapper() {
        return monitorPointHadoopInfoMapper;
    }

    @Override
    public String extractMonitorData(String ip, String port) {
        logger.info("HadoopDataProvider====>>extractMonitorData====>> port" + port);
        MonitorPointHadoopInfo hadoopRoleInfo = new MonitorPointHadoopInfo();
        // composerMonitorData catches every exception itself, so the save below is always
        // attempted.
        composerMonitorData(hadoopRoleInfo, ip, port);
        logger.info("HadoopDataProvider====>>extractMonitorData====>> end");
        try {
            this.save(hadoopRoleInfo);
            logger.info("Hadoop平台数据插入到数据库");
        } catch (DubboProviderException e) {
            logger.error("Hadoop平台数据插入到数据库失败", e);
        }
        return JSON.toJSONString(hadoopRoleInfo);
    }

    /**
     * Fills the caller's record in place. It fetches from one URL up to five times, once per bean
     * name.
     */
    protected void composerMonitorData(MonitorPointHadoopInfo hadoopRoleInfo, String ip, String port) {
        logger.info("HadoopDataProvider====>>extractMonitorData====>> port" + port);
        String URL = "http://" + ip + ":" + port + "/jmx";
        logger.info("URL====>>" + URL);
        JSONObject jvmJson = null;
        try {
            jvmJson = MetricDataUtils.qryJSonObjectFromJMX(URL, jvm);
            logger.info("====>>jvmJson====>>" + jvmJson);
            // If the JVM bean is null, the other four are never queried and the record is only
            // marked abnormal.
            if (jvmJson != null && !"".equals(jvmJson)) {
                JSONObject rpcJson = MetricDataUtils.qryJSonObjectFromJMX(URL, rpc);
                JSONObject cacheJson = MetricDataUtils.qryJSonObjectFromJMX(URL, cache);
                JSONObject activityJson = MetricDataUtils.qryJSonObjectFromJMX(URL, activity);
                JSONObject rpcDetailJson = MetricDataUtils.qryJSonObjectFromJMX(URL, rpcDetail);

                // Only JSONException is handled here. A null from one of the four later lookups
                // causes a NullPointerException, which goes to the outer catch and skips the time
                // and host fields without setting abnormal.
                try {
                    logger.info("====>>rpcJson====>>" + rpcJson);
                    logger.info("====>>cacheJson====>>" + cacheJson);
                    logger.info("====>>activityJson====>>" + activityJson);
                    logger.info("====>>rpcDetailJson====>>" + rpcDetailJson);

                    hadoopRoleInfo.setMemHeapUsedM(jvmJson.getLong("MemHeapUsedM")); //当前堆内存已使用 (M)
                    hadoopRoleInfo.setMemHeapCommittedM(jvmJson.getLong("MemHeapCommittedM")); //当前堆内存总大小

                    hadoopRoleInfo.setReceivedBytes(rpcJson.getLong("ReceivedBytes")); //接收字节总数
                    hadoopRoleInfo.setSentBytes(rpcJson.getLong("SentBytes")); //发送字节总数
                    hadoopRoleInfo.setRpcQueueTimeNumOps(rpcJson.getLong("RpcQueueTimeNumOps")); //RPC调用进入队列的数量
                    hadoopRoleInfo.setRpcQueueTimeAvgTime(rpcJson.getDouble("RpcQueueTimeAvgTime")); //RPC调用平均队列时间
                    hadoopRoleInfo.setRpcProcessingTimeNumOps(rpcJson.getLong("RpcProcessingTimeNumOps")); //RPC调用
                    hadoopRoleInfo.setRpcProcessingAvgTime(rpcJson.getDouble("RpcProcessingTimeAvgTime")); //平均响应时间
                    hadoopRoleInfo.setNumOpenConnections(rpcJson.getLong("NumOpenConnections")); //打开的客户端连接数

                    hadoopRoleInfo.setCacheHit(cacheJson.getLong("CacheHit")); //缓存命中事件总数
                    hadoopRoleInfo.setCacheCleared(cacheJson.getLong("CacheCleared")); //缓存清除事件总数
                    hadoopRoleInfo.setCacheUpdated(cacheJson.getLong("CacheUpdated")); //缓存更新事件总数

                    hadoopRoleInfo.setCreateFileOps(activityJson.getLong("CreateFileOps")); //创建文件总数
                    hadoopRoleInfo.setFilesCreated(activityJson.getLong("FilesCreated")); //创建文件总数
                    hadoopRoleInfo.setFilesDeleted(activityJson.getLong("FilesDeleted")); //删除文件总数
                    hadoopRoleInfo.setSyncsAvgTime(activityJson.getDouble("SyncsAvgTime")); //数据的sync平均时间
                    hadoopRoleInfo.setTransactionsAvgTime(activityJson.getDouble("TransactionsAvgTime")); //数据的事务平均时间

                    hadoopRoleInfo.setAddBlockAvgTime(rpcDetailJson.getDouble("AddBlockAvgTime")); //添加数据块平均时间
                } catch (JSONException e) {
                    hadoopRoleInfo.setAppstatus("abnormal");
                    logger.error("Hadoop JMX指标解析失败", e);
                }
            } else {
                hadoopRoleInfo.setAppstatus("abnormal");
            }
            // Runs on both the full and the abnormal path.
            hadoopRoleInfo.setFetchTime(new Date());
            hadoopRoleInfo.setHostname(InetAddress.getLocalHost().getHostName());
            hadoopRoleInfo.setIp(ip);
            // Joins the local hostname with the polled port. For example, a collector named mon01
            // polling port 9000 gives mon01:9000.
            hadoopRoleInfo.setHost(InetAddress.getLocalHost().getHostName() + ":" + port);
            logger.info("HadoopDataProvider====>>extractMonitorData====>> hadoopRoleInfo" + JSON.toJSONString(hadoopRoleInfo));
        } catch (UnknownHostException e) {
            logger.error(e.getStackTrace().toString());
        } catch(Exception e) {
            logger.error(e.getStackTrace().toString());
        }
    }


    /**
     * Polls a fixed address on the HTTP port given and prints nothing; the result shows only in
     * the log.
     */
    public static void main(String[] args) {
        MonitorPointHadoopInfoProviderImpl m = new MonitorPointHadoopInfoProviderImpl();
        m.extractMonitorData("203.0.113.52", "9000");
    }
}

/*
 * Reads seven broker metrics over JMX from the broker at ip:port, saves them as one row through
 * the inherited save, and returns that row as JSON. The method opens a connector, reads three
 * one-minute rates and four gauge values, and closes the connector before filling time, address
 * and host name. A failed connection or read marks the row abnormal, but the row is still stored.
 * getBaseInterfaceMapper supplies the injected mapper to DubboBaseInterfaceImpl.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointKafkaInfoProvider;
import com.weltedex.entity.platform.MonitorPointKafkaInfo;
import com.weltedex.platform.mapper.MonitorPointKafkaInfoMapper;
import com.weltedex.platform.util.MetricDataUtils;

import java.net.InetAddress;
import java.util.Date;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Collects broker metrics from a Kafka broker's JMX port for one ip:port and stores them as one
 * MonitorPointKafkaInfo row.
 */
public class MonitorPointKafkaInfoProviderImpl extends DubboBaseInterfaceImpl<MonitorPointKafkaInfo> implements IMonitorPointKafkaInfoProvider {

    public static final Logger logger = LoggerFactory.getLogger(MonitorPointKafkaInfoProviderImpl.class);

    /**
     * These BrokerTopicMetrics names carry no topic key, so they give the broker-wide totals over
     * all topics.
     */
    private static final String messagesIn = "kafka.server:type=BrokerTopicMetrics,name=MessagesInPerSec";
    private static final String bytesIn = "kafka.server:type=BrokerTopicMetrics,name=BytesInPerSec";
    private static final String bytesOut = "kafka.server:type=BrokerTopicMetrics,name=BytesOutPerSec";
    /**
     * These ReplicaManager and controller beans each expose one gauge under the attribute "Value".
     */
    private static final String underReplicated = "kafka.server:type=ReplicaManager,name=UnderReplicatedPartitions";
    private static final String partitionCount = "kafka.server:type=ReplicaManager,name=PartitionCount";
    private static final String leaderCount = "kafka.server:type=ReplicaManager,name=LeaderCount";
    /**
     * Reads 1 on the broker that is the active controller and 0 on every other broker.
     */
    private static final String activeController = "kafka.controller:type=KafkaController,name=ActiveControllerCount";

    @Autowired
    @Qualifier("monitorPointKafkaInfoMapper")
    private MonitorPointKafkaInfoMapper monitorPointKafkaInfoMapper;

    @Override
    public BaseInterfaceMapper<MonitorPointKafkaInfo> getBaseInterfaceMapper() {
        return monitorPointKafkaInfoMapper;
    }

    @Override
    public String extractMonitorData(String ip, String port) {
        MonitorPointKafkaInfo kafkaInfo = new MonitorPointKafkaInfo();
        JMXConnector connector = MetricDataUtils.getMBeanServerConnection("service:jmx:rmi:///jndi/rmi://" + ip + ":" + port + "/jmxrmi");
        if (connector == null) {
            kafkaInfo.setAppstatus("abnormal");
        } else {
            try {
                MBeanServerConnection connection = connector.getMBeanServerConnection();
                // Each value is cast to its expected type; a different type throws, and the catch
                // below marks the row abnormal while keeping any fields already read.
                kafkaInfo.setMessagesInPerSec((Double) connection.getAttribute(new ObjectName(messagesIn), "OneMinuteRate"));
                kafkaInfo.setBytesInPerSec((Double) connection.getAttribute(new ObjectName(bytesIn), "OneMinuteRate"));
                kafkaInfo.setBytesOutPerSec((Double) connection.getAttribute(new ObjectName(bytesOut), "OneMinuteRate"));
                kafkaInfo.setUnderReplicatedPartitions((Integer) connection.getAttribute(new ObjectName(underReplicated), "Value"));
                kafkaInfo.setPartitionCount((Integer) connection.getAttribute(new ObjectName(partitionCount), "Value"));
                kafkaInfo.setLeaderCount((Integer) connection.getAttribute(new ObjectName(leaderCount), "Value"));
                kafkaInfo.setActiveControllerCount((Integer) connection.getAttribute(new ObjectName(activeController), "Value"));
                // Reached only when all seven reads succeed.
                kafkaInfo.setAppstatus("normal");
            } catch (Exception e) {
                logger.error("Kafka监控数据读取失败", e);
                kafkaInfo.setAppstatus("abnormal");
            } finally {
                try {
                    // Runs whether the reads succeed or fail, so the connector is always released;
                    // a close failure is only logged.
                    connector.close();
                } catch (Exception e) {
                    logger.error("JMX连接关闭失败", e);
                }
            }
        }
        // These fields are filled in every case, so an abnormal probe is stored with its time and
        // address too.
        kafkaInfo.setFetchTime(new Date());
        kafkaInfo.setIp(ip);
        kafkaInfo.setHost(ip + ":" + port);
        try {
            // Reverse lookup; InetAddress returns the address text itself when no name is found,
            // and on an exception the host name stays unset.
            kafkaInfo.setHostname(InetAddress.getByName(ip).getHostName());
        } catch (Exception e) {
            logger.error("主机名解析失败", e);
        }
        try {
            // Only DubboProviderException is caught here; any other exception from save propagates
            // to the caller.
            this.save(kafkaInfo);
        } catch (DubboProviderException e) {
            logger.error("Kafka平台数据插入到数据库失败", e);
        }
        // The JSON describes the row even if saving it failed.
        return JSON.toJSONString(kafkaInfo);
    }
}

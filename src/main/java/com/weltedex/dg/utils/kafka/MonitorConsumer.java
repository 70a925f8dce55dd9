/*
 * Wraps a ZooKeeper-based high-level Kafka consumer connector that reads one topic and passes each
 * message to a handler as a string. The constructor only stores settings. readMessage builds the
 * connector, asks for threadCount streams and runs one MonitorConsumerThread per stream on a fixed
 * pool. stopReceived waits, then shuts down the connector and the pool.
 */
package com.weltedex.dg.utils.kafka;

import com.weltedex.common.framework.config.ConfigHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控日志消费者.
 *
 */
public class MonitorConsumer implements MessageConsumer {
	
	/**
	 * LOG 日志
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * 消费者连接
     */
	private  ConsumerConnector consumer;
    private final String topic;
    
    /**
     * Defaults to 0 and must be set to at least 1 before readMessage, since
     * Executors.newFixedThreadPool throws IllegalArgumentException for a count below 1.
     */
    private int threadCount = 0;
    private ExecutorService executor;
    private  String zookeeper;
    private  String groupId;
   
    private MonitorMessageHandler monitorMessageHandler;
    private int interval;

	/**
	 * 创建Consumer Config 配置
	 * @param zooKeeper
	 * @param groupId
	 * @return
	 */
	private ConsumerConfig createConsumerConfig(String zooKeeper, String groupId) {
			Properties props = new Properties();
			props.put("zookeeper.connect", zooKeeper);
			props.put("group.id", groupId);          //指定group名称
			// Properties extends Hashtable, so put throws NullPointerException if any
			// configuration lookup returns null.
			props.put("zookeeper.session.timeout.ms", 
					ConfigHelper.getKafkaParameter("zookeeper.session.timeout.ms"));   //socket连接时间（心跳）
			props.put("zookeeper.sync.time.ms",        //指定多个zookeeper之间的同步时间
					ConfigHelper.getKafkaParameter("zookeeper.sync.time.ms"));
			props.put("auto.commit.interval.ms",       //自动与Zookeeper同步的间隔时间
					ConfigHelper.getKafkaParameter("auto.commit.interval.ms"));
			props.put("auto.offset.reset", 
					ConfigHelper.getKafkaParameter("auto.offset.reset"));
			props.put("socket.receive.buffer.bytes", 
					 ConfigHelper.getKafkaParameter("socket.receive.buffer.bytes"));
			props.put("serializer.class", "kafka.serializer.StringEncoder");
			return new ConsumerConfig(props);
        }

    /**
     * 构造函数
     * @param zookeeper
     * @param groupId
     * @param topic
     * @param interval
     * @param monitorMessageHandler
     */
	public MonitorConsumer(String zookeeper, String groupId, String topic, int interval,
			MonitorMessageHandler monitorMessageHandler) {
		
	 this.topic = topic;
	 this.zookeeper = zookeeper;
	 this.groupId = groupId;
	 this.monitorMessageHandler = monitorMessageHandler;
	 this.interval = interval;
	}

    /**
     * 停止消息接收
     */
    @Override
	public void stopReceived(){
    	try {
			// Shutdown is delayed twenty seconds. If the sleep is interrupted, the trace is
			// printed and shutdown still goes ahead.
			Thread.sleep(20000);
			log.info("停止接受Kafka消息");
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
    	 // Shutting down the connector ends the stream iterators, so each worker's loop finishes.
    	 // executor.shutdown lets running tasks complete and accepts no new ones.
    	 if (consumer != null) consumer.shutdown();
    	 if (executor != null) executor.shutdown();
    	 
    }

    /**
     * 读取消息
     */
    @Override
	public void readMessage(){
    	
    	log.info("开始接受Kafka消息,线程数为："+ threadCount );
        consumer =
                Consumer.createJavaConsumerConnector(createConsumerConfig(zookeeper,groupId));

        Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
        // With a count of 1, streams holds one stream and the loop below submits one worker
        // numbered 0.
        topicCountMap.put(topic, threadCount);
        Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap =
                consumer.createMessageStreams(topicCountMap);
        List<KafkaStream<byte[], byte[]>> streams = consumerMap.get(topic);    
     
        int threadNumber = 0;
        // 启用线程池
        executor = Executors.newFixedThreadPool(threadCount);
        // Each worker's number is used only in its shutdown log line.
        for (final KafkaStream stream : streams) {
           executor.execute(new MonitorConsumerThread(stream, threadNumber, monitorMessageHandler));
            threadNumber++;
        }
    }

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}	
}

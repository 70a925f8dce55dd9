/*
 * Consumes one Kafka topic through the ZooKeeper-based high-level consumer and hands every message
 * to a MonitorMessageHandler on a pool of worker threads. Callers set threadCount and then call
 * readMessage. That call opens the connector, asks for threadCount streams and runs one
 * MonitorConsumerThread per stream. stopReceived later shuts down the connector and the pool,
 * reaching them through the consumer and executor fields that readMessage filled.
 */
package com.weltedex.resource.utils.kafka;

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

public class MonitorConsumer implements MessageConsumer{
	
	protected Logger log = LoggerFactory.getLogger(getClass());
	private ConsumerConnector consumer;
	private final String topic;
	private int threadCount = 0;
	private ExecutorService executor;
	private String zookeeper;
	private String groupId;
	
	private MonitorMessageHandler monitorMessageHandler;
	private int interval;
	
	/**
	 * The connection address and group come from the constructor; the timeouts, commit interval,
	 * offset reset and buffer size are read from the Kafka parameters in ConfigHelper.
	 */
	private ConsumerConfig createConsumerConfig(String zooKeeper,
			String groupId) {
		Properties props = new Properties();
		props.put("zookeeper.connect", zooKeeper);
		props.put("group.id", groupId);
		props.put("zookeeper.session.timeout.ms",ConfigHelper.getKafkaParameter("zookeeper.session.timeout.ms"));
		props.put("zookeeper.sync.time.ms",ConfigHelper.getKafkaParameter("zookeeper.sync.time.ms"));
		props.put("auto.commit.interval.ms",ConfigHelper.getKafkaParameter("auto.commit.interval.ms"));
		props.put("auto.offset.reset", ConfigHelper.getKafkaParameter("auto.offset.reset"));
		props.put("socket.receive.buffer.bytes",ConfigHelper.getKafkaParameter("socket.receive.buffer.bytes"));
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		return new ConsumerConfig(props);
	}

	public MonitorConsumer(String zookeeper, String groupId, String topic, int interval, MonitorMessageHandler monitorMessageHandler) {
		
		this.topic = topic;
		this.zookeeper = zookeeper;
		this.groupId = groupId;
		this.monitorMessageHandler = monitorMessageHandler;
		this.interval = interval;
		
	}

	@Override
	public void stopReceived() {
		
		
		try
		{
			// The caller blocks for 20 seconds before shutdown begins; an interrupt only prints
			// its trace, and shutdown still proceeds.
			Thread.sleep(20000);	
			log.info("停止接受Kafka消息");
		} catch (InterruptedException ie)
		{
			ie.printStackTrace();
		}	
		
		
		// The null checks let this run even if readMessage was never called.
		if (consumer != null){
			consumer.shutdown();
		}
		
		if (executor != null){
			executor.shutdown();
		}
	}

	@Override
	public void readMessage() 
	{
		log.info("开始接受Kafka消息,线程数为："+threadCount);
		consumer = Consumer.createJavaConsumerConnector(
				createConsumerConfig(this.zookeeper,
						this.groupId));
		
		Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
		
		// threadCount is both the number of streams requested and the pool size, so each stream
		// gets its own worker.
		topicCountMap.put(topic, threadCount);
		
		Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap = consumer.createMessageStreams(topicCountMap);
		
		List<KafkaStream<byte[], byte[]>> streams = consumerMap.get(topic);
		
		int threadNumber = 0;
		
		// threadCount must be positive here, since a fixed thread pool rejects a size of zero or
		// less.
		executor = Executors.newFixedThreadPool(threadCount);
		
		for (final KafkaStream stream : streams) 
		{					
			executor.execute(new MonitorConsumerThread(stream, threadNumber, this.monitorMessageHandler));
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

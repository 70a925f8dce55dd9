/*
 * Kafka consumer on the ZooKeeper-based high-level API. readMessage opens a connector for one
 * topic and group, asks for threadCount streams and runs each in a MonitorConsumerThread on a
 * fixed pool, all sharing one handler. setThreadCount must be called first, since with the default
 * of 0 the pool creation throws. stopReceived waits twenty seconds, then shuts down the connector
 * and the pool.
 */
package com.weltedex.etl.utils.kafka;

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
 * 监测日志抽取消费数据
 */
public class MonitorConsumer implements MessageConsumer {
    protected Logger log = LoggerFactory.getLogger(getClass());

    private ConsumerConnector consumer;
    private final String topic;
    private int threadCount = 0;
    private ExecutorService executor;
    private String zookeeper;
    private String groupId;
    private MonitorMessageHandler monitorMessageHandler;
    private int interval;


    private ConsumerConfig createConsumerConfig(String zooKeeper, String groupId) {
        Properties props = new Properties();
        props.put("zookeeper.connect", zooKeeper);
        props.put("group.id", groupId);
        // Timeouts, commit interval, offset reset and buffer size come from the Kafka
        // configuration section; the ZooKeeper address and group come from the caller.
        props.put("zookeeper.session.timeout.ms",
                ConfigHelper.getKafkaParameter("zookeeper.session.timeout.ms"));
        props.put("zookeeper.sync.time.ms",
                ConfigHelper.getKafkaParameter("zookeeper.sync.time.ms"));
        props.put("auto.commit.interval.ms",
                ConfigHelper.getKafkaParameter("auto.commit.interval.ms"));
        props.put("auto.offset.reset",
                ConfigHelper.getKafkaParameter("auto.offset.reset"));
        props.put("socket.receive.buffer.bytes",
                ConfigHelper.getKafkaParameter("socket.receive.buffer.bytes"));
        // Streams still deliver raw byte arrays; MonitorConsumerThread turns them into strings.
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
        //等待队列保证线程消费后关闭，再关闭消费者连接和消费者线程
        try {
            // The fixed 20-second pause gives threads time to finish messages already taken; an
            // interrupt is printed and shutdown proceeds anyway.
            Thread.sleep(20000);
            log.info("停止接受Kafka消息");
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        if (consumer != null) {
            consumer.shutdown();
        }
        if (executor != null) {
            executor.shutdown();
        }

    }

    @Override
    public void readMessage() {
        log.info("开始接受Kafka消息,线程数为：" + threadCount);
        consumer = Consumer
                .createJavaConsumerConnector(createConsumerConfig(zookeeper, groupId));
        Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
        // The count requested here is how many streams come back for the topic, and each stream
        // gets its own pool thread; threadCount 1 gives one stream read by one thread.
        topicCountMap.put(topic, threadCount);
        Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap = consumer
                .createMessageStreams(topicCountMap);
        List<KafkaStream<byte[], byte[]>> streams = consumerMap.get(topic);

        // now launch all the threads
        int threadNumber = 0;
        // A second readMessage call replaces consumer and executor without closing the earlier
        // ones.
        executor = Executors.newFixedThreadPool(threadCount);
        for (final KafkaStream stream : streams) {
            // threadNumber only labels that thread's shutdown log line.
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

/*
 * Runnable that drains one Kafka stream, decodes each message with the platform default charset
 * and passes it to the shared handler.
 */
package com.weltedex.etl.utils.kafka;

import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多线程消费接口
 */
public class MonitorConsumerThread implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorConsumerThread.class);

    private KafkaStream kafkaStream;
    private int threadNumber;
    private MonitorMessageHandler monitorMessageHandler;

    public MonitorConsumerThread(KafkaStream kafkaStream, int threadNumber, MonitorMessageHandler monitorMessageHandler) {
        this.threadNumber = threadNumber;
        this.kafkaStream = kafkaStream;
        this.monitorMessageHandler = monitorMessageHandler;
    }

    @Override
    public void run() {
        try {
            ConsumerIterator<byte[], byte[]> it = kafkaStream.iterator();
            String message = "";
            // hasNext blocks until a message arrives or the stream ends, so the thread keeps
            // running until the connector stops.
            while (it.hasNext()) {
                message = new String(it.next().message());
                // Errors from one message are caught inside the loop and logged, so that message
                // is skipped and reading continues; only an error from the iterator itself ends
                // the thread.
                try {
                    if (message != null) {
                        monitorMessageHandler.handlerMessage(message);
                    }
                } catch (MonitorDataException e) {
                    e.printStackTrace();
                    LOG.error(e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LOG.error("消费消息过程中产生异常");
                }
                message = null;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.error("消费消息过程中产生异常");
        }
        LOG.info("Shutting down Thread: " + threadNumber);

    }
}

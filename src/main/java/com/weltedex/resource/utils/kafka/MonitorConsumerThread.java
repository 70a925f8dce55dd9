/*
 * Worker run on the consumer pool that drains one Kafka stream. It decodes each message's bytes
 * with the platform default charset and passes the text to the handler.
 */
package com.weltedex.resource.utils.kafka;

import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorConsumerThread implements  Runnable{
		
	private static final Logger LOG = LoggerFactory.getLogger(MonitorConsumerThread.class);
	private KafkaStream kafkaStream;
	private int threadNumber;		
	private MonitorMessageHandler monitorMessageHandler; 
	
	/**
	 * 构造函数
	 * @param kafkaStream
	 * @param threadNumber
	 * @param monitorMessageHandler
	 */
	public MonitorConsumerThread(KafkaStream kafkaStream, int threadNumber, MonitorMessageHandler monitorMessageHandler){
		this.threadNumber = threadNumber;
		this.kafkaStream = kafkaStream;
		this.monitorMessageHandler = monitorMessageHandler;
	}
	
	/**
	 * 读取消息并处理
	 */
	@Override
	public void run() {
		try{
			ConsumerIterator<byte[], byte[]> it = kafkaStream.iterator();
			String message = null;
			// hasNext blocks while waiting for data; the loop ends only when it returns false or
			// throws.
			while(it.hasNext()){
				message = new String(it.next().message());
				// Handler failures are caught per message, so a bad message is logged and the
				// thread moves on to the next one.
				try{
					if(message!=null){
					  monitorMessageHandler.handlerMessage(message);
					}
				}catch(MonitorDataException e){
					e.printStackTrace();
					LOG.error(e.getMessage());
				}catch (Exception ex){
					ex.printStackTrace();
					LOG.error("消费消息过程中产生异常");
				}
				message = null;
			}
		}catch (Exception ex){
			ex.printStackTrace();
			LOG.error("消费消息过程中产生异常");
		}
		LOG.info("Shutting down Thread: " + threadNumber);
	}
	
}

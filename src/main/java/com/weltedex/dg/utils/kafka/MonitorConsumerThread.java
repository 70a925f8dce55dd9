package com.weltedex.dg.utils.kafka;

import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 消息消费处理方法.
 *
 */
public class MonitorConsumerThread implements Runnable {

	/**
	 * LOG日志
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MonitorConsumerThread.class);
	
    private KafkaStream kafkaStream;
    private int threadNumber;
    private MonitorMessageHandler monitorMessageHandler;

    public MonitorConsumerThread(KafkaStream kafkaStream, int threadNumber,
    		MonitorMessageHandler monitorMessageHandler) {
        this.threadNumber = threadNumber;
        this.kafkaStream = kafkaStream;
        this.monitorMessageHandler = monitorMessageHandler;
    }

	@Override
	public void run() {
		// Blocks on the stream iterator until the connector shuts down. An exception while handling
		// one message is logged and the loop goes on with the next message; an exception from the
		// iterator itself ends the loop.
		try{
			  ConsumerIterator<byte[], byte[]> it = kafkaStream.iterator();
			  while(it.hasNext()){
				  try{
					  // The bytes are decoded with the platform default charset.
					  String message =  new String(it.next().message());		
					 if(message != null){
							 monitorMessageHandler.handlerMessage(message);
					 }
					 message = null;
				  }catch (MonitorDataException e) {
			    		e.printStackTrace();
			    		LOG.error(e.getMessage());
			      } catch(Exception ex){
						ex.printStackTrace();
					    LOG.error("消费消息过程中产生异常");
				  }
			  }
		} catch(Exception ex){
				ex.printStackTrace();
			    LOG.error("消费消息过程中产生异常");
		}
		LOG.info("Shutting down Thread: " + threadNumber);
		  
	}

}

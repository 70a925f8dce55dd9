package com.weltedex.resource.utils.kafka;

/**
 * 监控消费者
 * Class Name: MessageConsumer
 */
public interface MessageConsumer{
	/**
	 * Starts consuming in background threads and returns.
	 */
	void readMessage();
	/**
	 * Stops consuming and releases the threads.
	 */
	void stopReceived();
}

package com.weltedex.dg.utils.kafka;

/**
 * 消息消费端接口.
 *
 */
public interface MessageConsumer {

	/**
	 * 读取消息
	 */
	public abstract void readMessage();

	/**
	 * 停止接收消息
	 */
	public abstract void stopReceived();

}

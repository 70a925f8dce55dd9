package com.weltedex.dg.utils.kafka;

/**
 * 监控消息处理接口.
 *
 */
public interface MonitorMessageHandler {
	/**
	 * 消费消息
	 */
	public abstract void handlerMessage(String message) throws MonitorDataException;
}

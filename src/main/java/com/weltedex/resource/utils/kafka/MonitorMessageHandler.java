package com.weltedex.resource.utils.kafka;

/**
 * 处理日志
 * Class Name: MonitorMessageHandler
 */
public interface MonitorMessageHandler {
	/**
	 * Called once per message from each consumer thread, so with several threads calls can run
	 * concurrently. Throwing stops the calling thread.
	 */
	void handlerMessage(String message) throws MonitorDataException ;
}

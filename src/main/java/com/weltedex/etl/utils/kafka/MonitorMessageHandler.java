/*
 * Per-topic callback for each decoded message; a thrown MonitorDataException is logged and reading
 * continues.
 */
package com.weltedex.etl.utils.kafka;

/**
 * kafka消息处理接口
 */
public interface MonitorMessageHandler{
    public void handlerMessage(String message) throws MonitorDataException;
}

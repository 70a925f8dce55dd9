/*
 * Start and stop contract for a topic consumer, implemented by MonitorConsumer.
 */
package com.weltedex.etl.utils.kafka;

/**
 * 主题:存放kafka消息主题地址
 * 线程数：唯一、多线程
 * handler类：针对不同主题的数据处理类
 */
public interface MessageConsumer {
    public void readMessage();

    public void stopReceived();
}

/*
 * Consumes run-log messages from RabbitMQ queues and saves them through the ETL service providers.
 * Each message sent to the actor is the name of a queue. onReceive declares that queue on a
 * channel taken from the shared InitETLReve.mqConn connection and registers a consumer that
 * acknowledges manually. Each delivery is decoded as UTF-8 and passed to logRoute, which picks the
 * entity type from the queue name, parses the JSON and saves it. The delivery is acked when
 * logRoute returns normally and rejected without requeue when it throws.
 */
package com.weltedex.etl.utils.listening;

import akka.actor.UntypedActor;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;
import com.weltedex.etl.utils.init.InitETLReve;
import com.weltedex.mq.RabbitMQTool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class WorkFlowLogMQActor extends UntypedActor {

    private static final Logger log = LogManager.getLogger(WorkFlowLogMQActor.class);
    /**
     * Overwritten by every message, so it only holds the latest queue name.
     */
    private String queueName = "";

    public WorkFlowLogMQActor() {
        super();
    }

    @Override
    public void onReceive(Object message) throws Exception {
        // Each consumer keeps the queue name it was started with, so a later message does not
        // change the routing of consumers this actor has already started.
        this.queueName = (String) message;
        final String consumerQueue = this.queueName;
        log.info("队列名称【" + this.queueName + "】  " + "启动流程日志监听成功。");

        // A channel is obtained for every message on the one shared connection, so each started
        // queue has its own channel and consumer.
        Connection connection = InitETLReve.mqConn;
        final Channel channel = RabbitMQTool.getChannel(connection);

        try {
            // 定义队列相关信息，name：队列名称；durability：是否持久化；exclusive：是否独占连接；autoDelete：否自动删除；arguments：参数
            channel.queueDeclare(queueName, false, false, false, null);
            // 消息转发机制：每次只预取一条消息，能者多劳
            channel.basicQos(0, 1, false);
            // With autoAck false, each delivery stays unacknowledged until handleDelivery acks or
            // rejects it. With the prefetch of 1, the broker sends this consumer nothing else in
            // the meantime.
            channel.basicConsume(queueName, false, new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                    long deliveryTag = envelope.getDeliveryTag();
                    //字符转换
                    String msg = new String(body, "UTF-8");
                    try {
                        // Blank bodies and unknown queue names return normally and are acked. Only
                        // exceptions that logRoute does not catch itself lead to a reject.
                        logRoute(consumerQueue, msg);
                    } catch (Exception e) {
                        log.error("Failed to save log to db.", e);
                        basicReject(deliveryTag);
                        return;
                    }
                    getChannel().basicAck(deliveryTag, false);
                }

                // With requeue false, the message is not put back on the queue. The following
                // sleep pauses this consumer for five seconds before it takes the next delivery.
                private void basicReject(long deliveryTag) throws IOException {
                    getChannel().basicReject(deliveryTag, false);
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        // 不做处理
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while declaring or subscribing land here; errors from later deliveries
            // are handled inside the consumer.
            log.error("Failed to listen in QUEUE.{queueName : " + queueName + "}", e);
        }
    }

    /**
     * Saves nothing for a blank message or for a queue name other than the three cases below.
     */
    private void logRoute(String queue, String msg) {
        if (StringUtils.isBlank(msg)) {
            return;
        }
        switch (queue) {
            case "etl_wf_log":
                log.info("etl_wf_log" + msg);
                try {
                    // This case and the plugin case catch only DubboProviderException, so a JSON
                    // parse error propagates and the delivery is rejected. The etl_log_content
                    // case catches every exception, so there a bad body is logged and acked.
                    EtlWorkflowRunLog workflowRunLog = JSON.parseObject(msg, EtlWorkflowRunLog.class);
                    ETLConsumer.getEtlWorkflowRunLogProvider().save(workflowRunLog);
                } catch (DubboProviderException e) {
                    log.error("保存流程运行日志失败！", e);
                }
                break;
            case "etl_plugin_log":
                log.info("【插件运行日志 >>> 】etl_plugin_log" + msg);
                try {
                    EtlPluginRunLog etlPluginRunLog = JSON.parseObject(msg, EtlPluginRunLog.class);
                    ETLConsumer.getEtlPluginRunLogProvider().save(etlPluginRunLog);
                } catch (DubboProviderException e) {
                    log.error("保存插件运行日志失败！", e);
                }
                break;
            case "etl_log_content":
                log.info("etl_log_content" + msg);
                try {
                    EtlWorkflowRunLogDetail workflowRunLogDetail = JSON.parseObject(msg, EtlWorkflowRunLogDetail.class);
                    ETLConsumer.getEtlWorkflowRunLogDetailProvider().save(workflowRunLogDetail);
                } catch (Exception e) {
                    log.error("保存控制台日志失败！", e);
                }
                break;
            default:
                break;
        }
    }

}

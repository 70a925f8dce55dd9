/*
 * Consumes a named RabbitMQ queue and stores each JSON message as a workflow run log, plugin run
 * log or console log entry through the matching provider. Each message sent to the actor is a
 * queue name: onReceive declares that queue and registers a consumer whose handleDelivery passes
 * the body to logRoute, which picks the entity type from the queue name. A delivery is
 * acknowledged once logRoute returns, and rejected when it throws.
 */
package com.weltedex.dg.utils.listening;

import akka.actor.UntypedActor;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.entity.dg.DgWorkflowRunLog;
import com.weltedex.entity.dg.DgWorkflowRunLogDetail;
import com.weltedex.mq.RabbitMQTool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * @Description: MQ 监听器 <br>
 * <p>
 * 监听流程运行日志、插件运行日志、控制台日志队列
 */
public class WorkFlowLogMQActor extends UntypedActor {

    private static final Logger log = LogManager.getLogger(WorkFlowLogMQActor.class);

    private String queueName = "";

    /**
     * Each message replaces queueName, but every consumer this actor has started routes by the
     * queue name it was started with.
     */
    @Override
    public void onReceive(Object message) throws Exception {
        queueName = (String) message;
        final String consumerQueue = queueName;
        log.info("队列名称【" + queueName + "】  启动流程日志监听成功。");
        Connection connection = null;
        Channel channel = RabbitMQTool.getChannel(connection);
        try {

            // Declares the queue as non-durable, non-exclusive and not auto-deleted, so it exists
            // before basicConsume subscribes to it.
            channel.queueDeclare(queueName, false, false, false, null);
            // A prefetch of one means the broker sends the next message only after the previous
            // one is acked or rejected, so messages are stored one at a time.
            channel.basicQos(0, 1, false);
            // autoAck is false, so each message stays unacknowledged until handleDelivery settles
            // it.
            channel.basicConsume(queueName, false, new DefaultConsumer(channel) {

                @Override
                public void handleDelivery(String consumerTag, Envelope envelope,
                                           AMQP.BasicProperties properties, byte[] body) throws IOException {
                    long deliveryTag = envelope.getDeliveryTag();
                    String msg = new String(body, "UTF-8");
                    try {
                        // Provider save failures are caught inside logRoute, so only other errors,
                        // such as a JSON parse error on the workflow or plugin queues, reach the
                        // catch below.
                        logRoute(consumerQueue, msg);
                    } catch (Exception e) {
                        log.error("Failed to save log to db.", e);
                        basicReject(deliveryTag);
                        return;
                    }
                    // Also reached for blank bodies and unknown queue names, which logRoute
                    // ignores, so those messages are removed too.
                    getChannel().basicAck(deliveryTag, false);
                }

                private void basicReject(long deliveryTag) throws IOException {
                    // With requeue false the broker does not put the message back, so a failing
                    // message is not retried here.
                    getChannel().basicReject(deliveryTag, false);
                    try {
                        // The pause holds this consumer's delivery thread, delaying the next
                        // message by five seconds.
                        Thread.sleep(5000);
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) {
            log.error("Failed to listen in QUEUE.{queueName : " + queueName + "}", e);
        }
    }

    private void logRoute(String queueName, String msg) {
        if (StringUtils.isBlank(msg)) {
            return;
        }

        switch (queueName) {
            case "dg_wf_log":
                log.info("dg_wf_log" +  msg);
                DgWorkflowRunLog workflowRunLog;
                try {
                    workflowRunLog = JSON.parseObject(msg, DgWorkflowRunLog.class);
                    DgConsumer.getDgWorkflowRunLogProvider().save(workflowRunLog);
                } catch (DubboProviderException e) {
                    log.error("保存流程运行日志失败！", e);
                }
                break;
            case "dg_plugin_log":
                log.info("【插件运行日志 >>> 】dg_plugin_log" + msg);
                DgPluginRunLog pluginRunLog;
                try {
                    pluginRunLog = JSON.parseObject(msg, DgPluginRunLog.class);
                    DgConsumer.getDgPluginRunLogProvider().save(pluginRunLog);
                } catch (DubboProviderException e) {
                    log.error("保存插件运行日志失败！", e);
                }
                break;
            case "dg_log_content":
                log.info("dg_log_content" + msg);
                DgWorkflowRunLogDetail workflowRunLogDetail;
                try {
                    workflowRunLogDetail = JSON.parseObject(msg, DgWorkflowRunLogDetail.class);
                    DgConsumer.getDgWorkflowRunLogDetailProvider().save(workflowRunLogDetail);
                } catch (Exception e) {
                    log.error("保存控制台日志失败！", e);
                }
                break;
            default:
                break;
        }

    }

}

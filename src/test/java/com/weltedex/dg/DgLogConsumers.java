package com.weltedex.dg;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dg.utils.kafka.MonitorConsumer;
import com.weltedex.dg.utils.kafka.MonitorMessageHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler;

import java.util.concurrent.Callable;

/**
 * The four dg log consumers as init.AcceptKafkaLog joins them (topic keys, handlers, group, MonitorConsumer),
 * started once per test JVM (a running server in the same group may take a topic instead; it stores into the
 * same tables); and polling for what they store.
 */
final class DgLogConsumers {

    private static boolean started;

    private DgLogConsumers() {
    }

    static synchronized void start() {
        if (started) {
            return;
        }
        String zooKeeper = ConfigHelper.getKafkaParameter("zookeeper.kafka");
        consume(zooKeeper, "dg_ctr_log_content", new ServiceWorkflowRunLogDetailHandler());
        consume(zooKeeper, "dg_plugin_log_content", new ServiceWorkflowPluginRunLogHandler());
        consume(zooKeeper, "dg_wf_log_content", new ServiceWorkflowLogHandler());
        consume(zooKeeper, "dg_error_data_log", new ServiceWorkflowErrordataLogHandler());
        started = true;
    }

    private static void consume(String zooKeeper, String key, MonitorMessageHandler handler) {
        MonitorConsumer consumer = new MonitorConsumer(zooKeeper, "test-consumer-group",
                ConfigHelper.getKafkaParameter(key), 5000, handler);
        consumer.setThreadCount(1);
        consumer.readMessage();
    }

    /** Polls until the condition holds (at most the given seconds); true when it did. */
    static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(500);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}

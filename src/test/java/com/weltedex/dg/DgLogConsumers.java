package com.weltedex.dg;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.dg.utils.kafka.MonitorConsumer;
import com.weltedex.dg.utils.kafka.MonitorMessageHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler;
import com.weltedex.dubbo.interprovider.dg.IDgPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.entity.dg.DgWorkflowRunLog;
import com.weltedex.init.InitReve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The four dg log consumers as init.AcceptKafkaLog joins them (topic keys, handlers, group, MonitorConsumer),
 * started once per test JVM after the log index set-up of the start chain (InitReve.initES), since the handlers
 * write into that index (db.type "index"); polling for what they store, and reading it through the providers.
 */
public final class DgLogConsumers {

    private static boolean started;

    private DgLogConsumers() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        new InitReve().initES();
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
    public static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(500);
        }
        return Boolean.TRUE.equals(condition.call());
    }

    /** The run logs of a workflow, through the provider's findByPage (the index with db.type "index"). */
    @SuppressWarnings("unchecked")
    static List<DgWorkflowRunLog> runLogs(IDgWorkflowRunLogProvider provider, String workflowCode) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("workflowCode", workflowCode);
        return provider.findByPage(new Page(), map).getRows();
    }

    /** The plugin-run logs of a run, through the provider's findByPage. */
    @SuppressWarnings("unchecked")
    static List<DgPluginRunLog> pluginLogs(IDgPluginRunLogProvider provider, String runCode) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("workflowRunCode", runCode);
        return provider.findByPage(new Page(), map).getRows();
    }
}

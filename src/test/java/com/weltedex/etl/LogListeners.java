package com.weltedex.etl;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.dubbo.interprovider.etl.IEtlPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.init.AcceptKafkaLog;
import com.weltedex.init.InitReve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The Kafka log listeners of the server (AcceptKafkaLog: four dg and four etl topics into the log
 * index, db.type "index"), started once in the test JVM after the index set-up of the start chain
 * (InitReve.initES); a wait for what they store, and the run's logs read through the providers.
 */
final class LogListeners {

    private static boolean started;

    private LogListeners() {
    }

    static synchronized void start() throws Exception {
        if (!started) {
            new InitReve().initES();
            AcceptKafkaLog.startListeningLog();
            started = true;
        }
    }

    /** Polls the condition for up to 90 seconds; true once it holds. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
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
    static List<EtlWorkflowRunLog> runLogs(IEtlWorkflowRunLogProvider provider, String workflowCode) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("workflowCode", workflowCode);
        return provider.findByPage(new Page(), map).getRows();
    }

    /** The plugin-run logs of a run, through the provider's findByPage. */
    @SuppressWarnings("unchecked")
    static List<EtlPluginRunLog> pluginLogs(IEtlPluginRunLogProvider provider, String runCode) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("workflowRunCode", runCode);
        return provider.findByPage(new Page(), map).getRows();
    }
}

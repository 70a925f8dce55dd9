/*
 * Starts eight Kafka log consumers at startup: four through the dg MonitorConsumer and four
 * through the etl one, each paired with its own handler for run detail, plugin run, workflow or
 * error-data logs. Every consumer is built from the same ZooKeeper address, group id, interval and
 * thread count. Only its topic, read from Kafka configuration, and its handler differ. Each
 * consumer is set up with setThreadCount and then started with readMessage, one after another in a
 * fixed order.
 */
package com.weltedex.init;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dg.utils.kafka.MonitorConsumer;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler;
import com.weltedex.dg.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler;

public class AcceptKafkaLog {
    /**
     * Declared to throw Exception, so a failed config lookup or consumer start leaves every
     * consumer after it in the sequence uncreated and hands the error to the caller.
     */
    public static void startListeningLog() throws Exception{
        // Shared by all eight consumers and passed as the fourth constructor argument.
        int interval = 5000;
        String zooKeeper = ConfigHelper.getKafkaParameter("zookeeper.kafka");
        // One group id is used for every topic in both the dg and etl sets.
        String groupId = "test-consumer-group";
        // Each consumer is given this thread count of one before readMessage is called.
        int threads = 1;
        // dg
        String dgrunLog_topic = ConfigHelper.getKafkaParameter("dg_ctr_log_content");
        // The handler classes imported above are the dg versions. The etl block below uses
        // same-named classes from another package, which is why those are written fully qualified.
        ServiceWorkflowRunLogDetailHandler dg_serviceWorkflowRunLogDetailHandler = new ServiceWorkflowRunLogDetailHandler();
        MonitorConsumer dg_runLogDetailConsumer = new MonitorConsumer(zooKeeper, groupId, dgrunLog_topic, interval, dg_serviceWorkflowRunLogDetailHandler);
        dg_runLogDetailConsumer.setThreadCount(threads);
        dg_runLogDetailConsumer.readMessage();

        String dgplugin_topic = ConfigHelper.getKafkaParameter("dg_plugin_log_content");
        ServiceWorkflowPluginRunLogHandler dg_serviceWorkflowPluginRunLogHandler = new ServiceWorkflowPluginRunLogHandler();
        MonitorConsumer dg_pluginRunLogConsumer = new MonitorConsumer(zooKeeper, groupId, dgplugin_topic, interval, dg_serviceWorkflowPluginRunLogHandler);
        dg_pluginRunLogConsumer.setThreadCount(threads);
        dg_pluginRunLogConsumer.readMessage();

        String dgwf_topic = ConfigHelper.getKafkaParameter("dg_wf_log_content");
        ServiceWorkflowLogHandler dg_serviceWorkflowLogHandler = new ServiceWorkflowLogHandler();
        MonitorConsumer dg_workflowLogConsumer = new MonitorConsumer(zooKeeper, groupId, dgwf_topic, interval, dg_serviceWorkflowLogHandler);
        dg_workflowLogConsumer.setThreadCount(threads);
        dg_workflowLogConsumer.readMessage();

        // The error-data topic comes from the dg_error_data_log key, the only dg key here not
        // ending in _content.
        String dgdata_topic = ConfigHelper.getKafkaParameter("dg_error_data_log");
        ServiceWorkflowErrordataLogHandler dg_erviceWorkflowErrordataLogHandler = new ServiceWorkflowErrordataLogHandler();
        MonitorConsumer dg_WorkflowErrordataLogConsumer = new MonitorConsumer(zooKeeper, groupId, dgdata_topic, interval, dg_erviceWorkflowErrordataLogHandler);
        dg_WorkflowErrordataLogConsumer.setThreadCount(threads);
        dg_WorkflowErrordataLogConsumer.readMessage();


        // etl
        String etlrunLog_topic = ConfigHelper.getKafkaParameter("etl_ctr_log_content");
        // Same four-topic pattern as the dg block, with config keys prefixed etl_ instead of dg_.
        com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler etl_serviceWorkflowRunLogDetailHandler = new com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowRunLogDetailHandler();
        com.weltedex.etl.utils.kafka.MonitorConsumer etl_runLogDetailConsumer = new com.weltedex.etl.utils.kafka.MonitorConsumer(zooKeeper, groupId, etlrunLog_topic, interval, etl_serviceWorkflowRunLogDetailHandler);
        etl_runLogDetailConsumer.setThreadCount(threads);
        etl_runLogDetailConsumer.readMessage();

        String etlplugin_topic = ConfigHelper.getKafkaParameter("etl_plugin_log_content");
        com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler etl_serviceWorkflowPluginRunLogHandler = new com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowPluginRunLogHandler();
        com.weltedex.etl.utils.kafka.MonitorConsumer etl_pluginRunLogConsumer = new com.weltedex.etl.utils.kafka.MonitorConsumer(zooKeeper, groupId, etlplugin_topic, interval, etl_serviceWorkflowPluginRunLogHandler);
        etl_pluginRunLogConsumer.setThreadCount(threads);
        etl_pluginRunLogConsumer.readMessage();

        String etlwf_topic = ConfigHelper.getKafkaParameter("etl_wf_log_content");
        com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowLogHandler etl_serviceWorkflowLogHandler = new com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowLogHandler();
        com.weltedex.etl.utils.kafka.MonitorConsumer etl_workflowLogConsumer = new com.weltedex.etl.utils.kafka.MonitorConsumer(zooKeeper, groupId, etlwf_topic, interval, etl_serviceWorkflowLogHandler);
        etl_workflowLogConsumer.setThreadCount(threads);
        etl_workflowLogConsumer.readMessage();

        String etldata_topic = ConfigHelper.getKafkaParameter("etl_error_data_log");
        com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler etl_serviceWorkflowErrordataLogHandler = new com.weltedex.etl.utils.kafka.consummer.ServiceWorkflowErrordataLogHandler();
        com.weltedex.etl.utils.kafka.MonitorConsumer etl_WorkflowErrordataLogConsumer = new com.weltedex.etl.utils.kafka.MonitorConsumer(zooKeeper, groupId, etldata_topic, interval, etl_serviceWorkflowErrordataLogHandler);
        etl_WorkflowErrordataLogConsumer.setThreadCount(threads);
        // Last consumer started. The method returns once this readMessage call returns, and no
        // consumer reference outlives the method's local variables.
        etl_WorkflowErrordataLogConsumer.readMessage();
    }
}

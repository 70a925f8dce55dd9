/*
 * Integration tests for the dg log path through Kafka into the Elasticsearch log index. The first
 * test sends run, plugin-run, detail and error-data messages with the dg senders, the logger and
 * the raw producer. It then polls through the dg log providers and the index client until each
 * message is stored. Finally it compares each dg doc type's mapping with its configured columns.
 * The second test checks that the run-log consumer keeps working after a message it cannot store.
 * The third test skips Kafka and checks through the provider that a plugin-run log saved again
 * without an id updates its row.
 */
package com.weltedex.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dg.workflow.common.wflog.SendWorkFlowLog;
import com.weltedex.dubbo.interprovider.dg.IDgPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogDetailProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.entity.dg.DgWorkflowRunLog;
import com.weltedex.kafka.producer.ProducerUtil;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.elasticsearch.index.query.QueryBuilders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J24 (dg half), the index path of the logs: what the dg producers send to the four dg topics (run log,
 * plugin-run log, run-log detail, error data) is written into the log index (db.type "index") and read back
 * through the dg log providers; a run's second run log (start, then end) updates the first document; each dg
 * doc type's mapping keeps exactly the configured fields, so the documents add no field of their own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DgLogTopicsJobTest {

    @Autowired
    private IDgWorkflowRunLogProvider runLogs;
    @Autowired
    private IDgPluginRunLogProvider pluginLogs;
    @Autowired
    private IDgWorkflowRunLogDetailProvider details;

    @Test
    public void theFourDgTopicsFillTheLogIndex() throws Exception {
        // start is idempotent, so every test that needs the consumers may call it.
        DgLogConsumers.start();
        String run = IDGenerator.getID();
        // The workflow code is built from the run id, so both filters used below select only this
        // test's documents.
        String code = "wf_j24_" + run;
        WorkFlowParameter message = new WorkFlowParameter();
        message.setWfCode(code);
        message.setWfRunId(run);
        message.setWorkFlowName("j24");
        message.setStartRunDateTime(new Date());
        message.setStatus("1");
        // The same message is sent twice, first with status "1" and then with "2". The assertions
        // below expect one run-log document that ends with status "2".
        SendWorkFlowLog.sendWorkFlowLog(message);
        message.setStatus("2");
        SendWorkFlowLog.sendWorkFlowLog(message);

        message.setPluginCode("db_select");
        message.setPluginName("read");
        message.setPluginRunCode(IDGenerator.getID());
        message.setEndRunDateTime(new Date());
        message.getResponseMap().put("status", "1");
        // This readNum of 7 in the response map is what the stored plugin-run log must later
        // report through getReadNum.
        message.getResponseMap().put("readNum", 7);
        SendWorkFlowLog.sendWorkFlowPluginLog(message);

        // The code and run id passed with the line are what make the detail log findable by
        // workflowRunCode below, with "j24 line" as its content.
        LoggerAdapterFacory.getLoggerAdapter(DgLogTopicsJobTest.class).info("j24 line", code, run, "dg");

        DgWorkflowErrordataLog error = new DgWorkflowErrordataLog();
        error.setWorkflowCode(code);
        error.setWorkflowRunId(run);
        error.setNodecode("read");
        error.setErrordata("{\"id\":1}");
        error.setErrormemo("bad row");
        // The error-data log goes straight to the topic configured under dg_error_data_log, as
        // fastjson JSON of the entity.
        ProducerUtil.getInstance().sendMessage(ConfigHelper.getKafkaParameter("dg_error_data_log"), JSON.toJSONString(error));

        // The wait ends only once the second message has been applied. The size check then shows
        // the update replaced the first document instead of adding another one.
        assertTrue(DgLogConsumers.await(60, () -> {
            List<DgWorkflowRunLog> logs = DgLogConsumers.runLogs(runLogs, code);
            return !logs.isEmpty() && "2".equals(logs.get(0).getStatus());
        }));
        assertEquals(1, DgLogConsumers.runLogs(runLogs, code).size());
        // The run log's workflowRunCode carries the run id set with setWfRunId.
        assertEquals(run, DgLogConsumers.runLogs(runLogs, code).get(0).getWorkflowRunCode());
        // Plugin-run logs are filtered by workflowRunCode, so the run id finds the one plugin log
        // sent above.
        assertTrue(DgLogConsumers.await(30, () -> !DgLogConsumers.pluginLogs(pluginLogs, run).isEmpty()));
        DgPluginRunLog plugin = DgLogConsumers.pluginLogs(pluginLogs, run).get(0);
        assertEquals(Integer.valueOf(7), plugin.getReadNum());
        assertEquals(message.getPluginRunCode(), plugin.getPluginRunCode());
        Map<String, Object> byRun = new HashMap<>();
        byRun.put("workflowRunCode", run);
        assertTrue(DgLogConsumers.await(30, () -> !details.findByMap(byRun).isEmpty()));
        assertEquals("j24 line", details.findByMap(byRun).get(0).getLogContent());

        String index = ConfigHelper.getValue("es_index");
        ICloudIndexClient es = EsUtil.getIndexClient("EA3EC056E3", ConfigHelper.getValue("ip") + ":"
                + ConfigHelper.getValue("port"), ConfigHelper.getValue("es_cluster"));
        // The index is queried directly on the snake_case field workflow_code, while the stored
        // document is read back under the key "errorMemo".
        assertTrue(DgLogConsumers.await(30, () -> !es.searchByQuery(index, "dg_workflow_errordata_log",
                QueryBuilders.termQuery("workflow_code", code)).isEmpty()));
        assertEquals("bad row", es.searchByQuery(index, "dg_workflow_errordata_log",
                QueryBuilders.termQuery("workflow_code", code)).get(0).get("errorMemo"));
        for (String docType : new String[]{"dg_workflow_run_log", "dg_plugin_run_log", "dg_workflow_run_log_detail",
                "dg_workflow_errordata_log"}) {
            TreeSet<Object> configured = new TreeSet<>();
            // Each configured entry is separated by ";", and its field name is the part before the
            // first ",". For example, "a,string;b,date" yields {a, b}.
            for (String column : ConfigHelper.getValue(docType + "_column").split(";")) {
                configured.add(column.split(",")[0]);
            }
            Map<?, ?> mapped = (Map<?, ?>) es.getManager().getMapping(index, docType).get("properties");
            // Both sides are TreeSets, so order does not matter. The doc type is the assertion
            // message, so a failure names the type whose mapping differs.
            assertEquals(docType, configured, new TreeSet<Object>(mapped.keySet()));
        }
    }

    @Test
    public void aRunLogThatCannotBeStoredDoesNotStopTheRunLogConsumer() throws Exception {
        DgLogConsumers.start();
        String run = IDGenerator.getID();
        String code = "wf_j24_" + run;
        WorkFlowParameter message = new WorkFlowParameter();
        message.setWfCode(code);
        message.setWorkFlowName("j24");
        message.setStartRunDateTime(new Date());
        message.setStatus("1");
        // without a run id the index handler cannot store the run log
        SendWorkFlowLog.sendWorkFlowLog(message);
        // The same message is sent again, now with a run id. The test passes only if the consumer
        // stores this second message within 60 s.
        message.setWfRunId(run);
        SendWorkFlowLog.sendWorkFlowLog(message);
        assertTrue(DgLogConsumers.await(60, () -> !DgLogConsumers.runLogs(runLogs, code).isEmpty()));
    }

    @Test
    public void aPluginRunLogSentAgainUpdatesItsRow() throws Exception {
        // Saved through the provider directly, so no Kafka consumer is started.
        DgPluginRunLog log = new DgPluginRunLog();
        log.setWorkflowRunCode(IDGenerator.getID());
        log.setPluginRunCode(IDGenerator.getID());
        log.setReadNum(5);
        String id = pluginLogs.save(log);
        // The id is cleared so the second save does not address the row by id. The test expects
        // the provider to find the existing row anyway and return the same id.
        log.setId(null);
        log.setReadNum(7);
        assertEquals(id, pluginLogs.save(log));
        Map<String, Object> byRun = new HashMap<>();
        byRun.put("workflowRunCode", log.getWorkflowRunCode());
        // One row with readNum 7 shows that the second save overwrote the first instead of adding
        // a row.
        List<DgPluginRunLog> logs = pluginLogs.findByMap(byRun);
        assertEquals(1, logs.size());
        assertEquals(Integer.valueOf(7), logs.get(0).getReadNum());
    }
}

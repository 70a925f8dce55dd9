/*
 * Starts the log listeners, then sends a workflow run log, a plugin run log, a detail log line and
 * an error-data message for one fresh workflow and run code. It sends the run log again with a new
 * status, then polls the etl log providers and an index client until each kind of log has been
 * stored. The second test saves a plugin run log twice with one plugin run code through the
 * provider: the id is reused and the row updated, while a log with no plugin run code adds a row.
 * The third saves the same detail twice and counts rows through the mapper.
 */
package com.weltedex.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.interprovider.etl.IEtlPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogDetailProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;
import com.weltedex.etl.mapper.EtlWorkflowRunLogDetailMapper;
import com.weltedex.etl.workflow.common.wflog.SendWorkFlowLog;
import com.weltedex.kafka.producer.ProducerUtil;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.QueryBuilders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J24, etl half: what the etl workflow run sends to the four etl Kafka topics (run log, plugin-run
 * log, run-log detail, error data) is stored by the listeners of AcceptKafkaLog in the log index
 * (db.type "index") and read back through the etl log providers; a run log sent again for the same
 * run updates its document; a plugin-run log saved again for the same plugin run through the
 * provider (the database path) updates the stored row.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class EtlLogsJobTest {

    @Autowired
    private IEtlWorkflowRunLogProvider runLogs;
    @Autowired
    private IEtlPluginRunLogProvider pluginRunLogs;
    @Autowired
    private IEtlWorkflowRunLogDetailProvider runLogDetails;
    /**
     * Qualified by bean name to get the mapper itself, so the last test counts the database rows
     * rather than going through the provider.
     */
    @Autowired
    @Qualifier("etlWorkflowRunLogDetailMapper")
    private EtlWorkflowRunLogDetailMapper runLogDetailRows;

    @Test
    public void theFourEtlTopicsReachTheLogIndex() throws Exception {
        // Started before anything is sent, so the listeners consume what this test produces.
        LogListeners.start();
        // Fresh workflow and run codes make every lookup below match only this run's logs.
        String wfCode = "wf_" + IDGenerator.getID();
        String runCode = IDGenerator.getID();

        WorkFlowParameter run = new WorkFlowParameter();
        run.setWfCode(wfCode);
        run.setWfRunId(runCode);
        run.setWorkFlowName("j24");
        run.setStartRunDateTime(new Date());
        // Status "1" is sent first, and the same run is sent again with status "2" at the end. The
        // await below wants a single log with status "2", so it also checks that the second send
        // replaces the first document.
        run.setStatus("1");
        SendWorkFlowLog.sendWorkFlowLog(run);

        WorkFlowParameter plugin = new WorkFlowParameter();
        plugin.setWfCode(wfCode);
        plugin.setWfRunId(runCode);
        plugin.setPluginCode("tansNode_filter");
        plugin.setPluginName("filter");
        plugin.setPluginRunCode(IDGenerator.getID());
        plugin.setStartRunDateTime(new Date());
        // The plugin's status and read count travel in the response map; the read count 5 is what
        // the plugin-log await waits for.
        plugin.getResponseMap().put("status", "1");
        plugin.getResponseMap().put("readNum", Integer.valueOf(5));
        SendWorkFlowLog.sendWorkFlowPluginLog(plugin);

        // The detail line goes through the logger adapter with the workflow code, run code and
        // "etl" as extra arguments; the detail check below finds it by run code.
        LoggerAdapterFacory.getLoggerAdapter(EtlLogsJobTest.class).info("j24 detail line", wfCode, runCode, "etl");

        JSONObject error = new JSONObject();
        error.put("workflowCode", wfCode);
        error.put("workflowRunCode", runCode);
        error.put("nodecode", "flt");
        error.put("errordata", "{\"id\":1}");
        error.put("errormemo", "rejected");
        // Sent straight through the producer to the topic named in the config under
        // etl_error_data_log. The stored document is later found by workflow_run_code, and its
        // errormemo comes back as errorMemo.
        ProducerUtil.getInstance().sendMessage(ConfigHelper.getKafkaParameter("etl_error_data_log"), error.toJSONString());

        run.setStatus("2");
        SendWorkFlowLog.sendWorkFlowLog(run);

        // Captured by the await lambdas, so it must stay final.
        final Map<String, Object> byRun = new HashMap<String, Object>();
        byRun.put("workflowRunCode", runCode);
        // The listeners store asynchronously, so await polls the condition and reports whether it
        // came to hold. The condition needs exactly one run log, and that log must have status
        // "2".
        assertTrue("run log", LogListeners.await(() -> {
            List<EtlWorkflowRunLog> logs = LogListeners.runLogs(runLogs, wfCode);
            return logs.size() == 1 && "2".equals(logs.get(0).getStatus());
        }));
        assertEquals(runCode, LogListeners.runLogs(runLogs, wfCode).get(0).getWorkflowRunCode());
        assertTrue("plugin run log", LogListeners.await(() -> {
            List<EtlPluginRunLog> logs = LogListeners.pluginLogs(pluginRunLogs, runCode);
            // The read count 5 from the response map must have reached the stored plugin log.
            return logs.size() == 1 && Integer.valueOf(5).equals(logs.get(0).getReadNum());
        }));
        EtlPluginRunLog pluginLog = LogListeners.pluginLogs(pluginRunLogs, runCode).get(0);
        assertEquals(plugin.getPluginRunCode(), pluginLog.getPluginRunCode());
        // The detail is read back by run code, and its content holds the logged text.
        assertTrue("run detail", LogListeners.await(() -> !runLogDetails.findByMap(byRun).isEmpty()));
        EtlWorkflowRunLogDetail detail = runLogDetails.findByMap(byRun).get(0);
        assertTrue(detail.getLogContent().contains("j24 detail line"));
        // The error data is checked in the index directly, with a client built from the ip, port
        // and es_cluster settings.
        ICloudIndexClient es = EsUtil.getIndexClient("EA3EC056E3", ConfigHelper.getValue("ip") + ":"
                + ConfigHelper.getValue("port"), ConfigHelper.getValue("es_cluster"));
        String index = ConfigHelper.getValue("es_index");
        // Searched by the snake_case field workflow_run_code in the etl_workflow_errordata_log
        // type of the configured index.
        assertTrue("error data", LogListeners.await(() -> !es.searchByQuery(index, "etl_workflow_errordata_log",
                QueryBuilders.termQuery("workflow_run_code", runCode)).isEmpty()));
        assertEquals("rejected", es.searchByQuery(index, "etl_workflow_errordata_log",
                QueryBuilders.termQuery("workflow_run_code", runCode)).get(0).get("errorMemo"));
    }

    @Test
    public void aPluginRunLogSavedAgainForItsRunCodeUpdatesTheRow() throws Exception {
        EtlPluginRunLog log = new EtlPluginRunLog();
        // Fresh workflow and plugin run codes; the second save below reuses both.
        log.setWorkflowRunCode(IDGenerator.getID());
        log.setPluginRunCode(IDGenerator.getID());
        log.setStatus("2");
        log.setReadNum(5);
        String id = pluginRunLogs.save(log);
        EtlPluginRunLog again = new EtlPluginRunLog();
        again.setWorkflowRunCode(log.getWorkflowRunCode());
        again.setPluginRunCode(log.getPluginRunCode());
        again.setStatus("1");
        again.setReadNum(7);
        // Saving again with the same plugin run code returns the first id, so the row was updated
        // and no row was inserted.
        assertEquals(id, pluginRunLogs.save(again));
        Map<String, Object> byRun = new HashMap<String, Object>();
        byRun.put("workflowRunCode", log.getWorkflowRunCode());
        List<EtlPluginRunLog> logs = pluginRunLogs.findByMap(byRun);
        assertEquals(1, logs.size());
        // The single row now holds the second read count, 7.
        assertEquals(Integer.valueOf(7), logs.get(0).getReadNum());

        // Same workflow run code but no plugin run code: this save inserts a new row, giving two
        // rows for the run.
        EtlPluginRunLog other = new EtlPluginRunLog();
        other.setWorkflowRunCode(log.getWorkflowRunCode());
        other.setStatus("0");
        pluginRunLogs.save(other);
        assertEquals("a log without run code is new", 2, pluginRunLogs.findByMap(byRun).size());
    }

    @Test
    public void aRunLogDetailDeliveredAgainIsKeptOnce() throws Exception {
        EtlWorkflowRunLogDetail detail = new EtlWorkflowRunLogDetail();
        // The id is set up front, so both saves carry the same id.
        detail.setId(IDGenerator.getID());
        detail.setWorkflowRunCode(IDGenerator.getID());
        detail.setLogContent("once");
        runLogDetails.save(detail);
        // A second delivery of the same detail, as when a message is consumed twice.
        runLogDetails.save(detail);
        Map<String, Object> byRun = new HashMap<String, Object>();
        byRun.put("workflowRunCode", detail.getWorkflowRunCode());
        // Counted through the mapper, not the provider, so the check sees the database rows.
        assertEquals("the database path keeps one row", 1, runLogDetailRows.findByMap(byRun).size());
    }
}

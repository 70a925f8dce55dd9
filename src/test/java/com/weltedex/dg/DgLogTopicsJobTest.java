package com.weltedex.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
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

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J24 (dg half): what the dg producers send to the four dg topics (run log, plugin-run log, run-log detail,
 * error data) is consumed into the dg log tables (db.type is not "index"); a run's second run log updates
 * the first.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DgLogTopicsJobTest {

    @Autowired
    private DataSource dataSource;
    @Autowired
    private IDgWorkflowRunLogProvider runLogs;
    @Autowired
    private IDgPluginRunLogProvider pluginLogs;
    @Autowired
    private IDgWorkflowRunLogDetailProvider details;

    @Test
    public void theFourDgTopicsFillTheLogTables() throws Exception {
        DgLogConsumers.start();
        String run = IDGenerator.getID();
        String code = "wf_j24_" + run;
        WorkFlowParameter message = new WorkFlowParameter();
        message.setWfCode(code);
        message.setWfRunId(run);
        message.setWorkFlowName("j24");
        message.setStartRunDateTime(new Date());
        message.setStatus("1");
        SendWorkFlowLog.sendWorkFlowLog(message);
        message.setStatus("2");
        SendWorkFlowLog.sendWorkFlowLog(message);

        message.setPluginCode("db_select");
        message.setPluginName("read");
        message.setPluginRunCode(IDGenerator.getID());
        message.setEndRunDateTime(new Date());
        message.getResponseMap().put("status", "1");
        message.getResponseMap().put("readNum", 7);
        SendWorkFlowLog.sendWorkFlowPluginLog(message);

        LoggerAdapterFacory.getLoggerAdapter(DgLogTopicsJobTest.class).info("j24 line", code, run, "dg");

        DgWorkflowErrordataLog error = new DgWorkflowErrordataLog();
        error.setWorkflowCode(code);
        error.setWorkflowRunId(run);
        error.setNodecode("read");
        error.setErrordata("{\"id\":1}");
        error.setErrormemo("bad row");
        ProducerUtil.getInstance().sendMessage(ConfigHelper.getKafkaParameter("dg_error_data_log"), JSON.toJSONString(error));

        Map<String, Object> byRun = new HashMap<>();
        byRun.put("workflowRunCode", run);
        // (A server running beside the tests stores the same messages too, so rows are counted as "at least".)
        assertTrue(DgLogConsumers.await(60, () -> {
            List<DgWorkflowRunLog> logs = runLogs.findByMap(byRun);
            boolean done = !logs.isEmpty();
            for (DgWorkflowRunLog log : logs) {
                done &= "2".equals(log.getStatus()) && "dg".equals(log.getUseSystem());
            }
            return done;
        }));
        assertTrue(DgLogConsumers.await(30, () -> !pluginLogs.findByMap(byRun).isEmpty()));
        DgPluginRunLog plugin = pluginLogs.findByMap(byRun).get(0);
        assertEquals(Integer.valueOf(7), plugin.getReadNum());
        assertEquals(message.getPluginRunCode(), plugin.getPluginRunCode());
        assertTrue(DgLogConsumers.await(30, () -> !details.findByMap(byRun).isEmpty()));
        assertEquals("j24 line", details.findByMap(byRun).get(0).getLogContent());
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        assertTrue(DgLogConsumers.await(30, () -> jdbc.queryForObject(
                "SELECT COUNT(*) FROM dg_workflow_errordata_log WHERE workflow_code = ? AND errormemo = 'bad row'",
                Integer.class, code) > 0));
    }

    @Test
    public void aPluginRunLogSentAgainUpdatesItsRow() throws Exception {
        DgPluginRunLog log = new DgPluginRunLog();
        log.setWorkflowRunCode(IDGenerator.getID());
        log.setPluginRunCode(IDGenerator.getID());
        log.setReadNum(5);
        String id = pluginLogs.save(log);
        log.setId(null);
        log.setReadNum(7);
        assertEquals(id, pluginLogs.save(log));
        Map<String, Object> byRun = new HashMap<>();
        byRun.put("workflowRunCode", log.getWorkflowRunCode());
        List<DgPluginRunLog> logs = pluginLogs.findByMap(byRun);
        assertEquals(1, logs.size());
        assertEquals(Integer.valueOf(7), logs.get(0).getReadNum());
    }
}

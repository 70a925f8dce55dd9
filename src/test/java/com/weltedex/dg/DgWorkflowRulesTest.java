/*
 * Checks the rules the dg workflow engine depends on: turning designer XML into BPMN, rejecting
 * designs that cannot run, deploying to Activiti, and running real select-to-insert workflows on
 * MariaDB tables whose outcome is read from run and plugin logs. runCopy builds, deploys and
 * starts a three-node workflow, then waits for its run log to leave status 1; pluginStatuses then
 * polls the per-node logs of that run. Designs, data sources and cluster groups come from
 * DgWorkflowRunJobTest helpers, and log polling goes through DgLogConsumers, which the run test
 * starts before its first run.
 */
package com.weltedex.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.provider.adapter.DBFactoryAdapterProviderImpl;
import com.weltedex.dg.utils.tool.XmlUtil;
import com.weltedex.dg.workflow.service.IWorkFlow;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterGroupProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgDbSourceProvider;
import com.weltedex.dubbo.interprovider.dg.IDgPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgClusterGroup;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.entity.dg.DgWorkflowRunLog;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The rules the dg workflow jobs rest on: the designer XML turned into BPMN (and refused when it cannot run),
 * a failing node failing the run, a node without settings passing, and the index source type.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DgWorkflowRulesTest {

    /**
     * Four nodes and three lines: read feeds an exclusive gateway whose two conditional lines send
     * status 1 to the copy node and anything else to the insert node.
     */
    private static final String DESIGN = "<workflow code=\"wf_rules\" name=\"rules\">"
            + "<node id=\"read\" code=\"db_select\" name=\"读取\"/><node id=\"fork\" code=\"exclusive\"/>"
            + "<node id=\"copy\" code=\"LocalToFTP\"/><node id=\"write\" code=\"db_insert\"/>"
            + "<line from=\"read\" to=\"fork\"/><line from=\"fork\" to=\"copy\" condition=\"${status=='1'}\"/>"
            + "<line from=\"fork\" to=\"write\" condition=\"${status!='1'}\"/></workflow>";

    @Autowired
    private DataSource dataSource;
    /**
     * The qualifier picks the activitiWorkFlowService implementation, which the deploy test drives
     * directly.
     */
    @Autowired
    @Qualifier("activitiWorkFlowService")
    private IWorkFlow engine;
    @Autowired
    private IDatabaseManagerProvider databases;
    @Autowired
    private IDgClusterGroupProvider groups;
    @Autowired
    private IDgClusterNodeProvider nodes;
    @Autowired
    private IDgWorkflowManagerProvider workflows;
    @Autowired
    private IDgWorkflowRunLogProvider runLogs;
    @Autowired
    private IDgPluginRunLogProvider pluginLogs;
    @Autowired
    private IDgDbSourceProvider dbSources;

    @Test
    public void designerXmlBecomesADeployableProcessOfTheModulesActions() throws Exception {
        // The design is converted to run XML, passed through setHead, and the result is parsed as
        // the BPMN deployed further down.
        String bpmn = XmlUtil.setHead(XmlUtil.showXmlToRunXml(DESIGN));
        Document doc = DocumentHelper.parseText(bpmn);
        // The process is the root's first child, and its id must equal the workflow code from the
        // design.
        Element process = (Element) doc.getRootElement().elements().get(0);
        assertEquals("wf_rules", process.attributeValue("id"));
        Map<String, String> tasks = new LinkedHashMap<>();
        // Each serviceTask's class is keyed by node id, tying the design codes to dg action
        // classes in the checks below.
        for (Object o : process.elements("serviceTask")) {
            Element task = (Element) o;
            tasks.put(task.attributeValue("id"), task.attributeValue("class"));
        }
        String dg = "com.weltedex.dg.workflow.common.workflow.plugin.general.";
        assertEquals(dg + "input.DBSelectAction", tasks.get("read"));
        assertEquals(dg + "localfile.LocalToFTPAction", tasks.get("copy"));
        assertEquals(dg + "output.DBInsertAction", tasks.get("write"));
        assertEquals(1, process.elements("exclusiveGateway").size());
        // a start event before the node no line enters, end events after the nodes no line leaves
        assertEquals(1, process.elements("startEvent").size());
        assertEquals(1, process.elements("endEvent").size());
        // Six flows: the three design lines, start to read, and copy and write each to the single
        // end event.
        assertEquals(6, process.elements("sequenceFlow").size());
        // etl binds the same design to its own actions
        assertTrue(com.weltedex.etl.utils.tool.XmlUtil.showXmlToRunXml("<workflow code=\"wf_e\"><node id=\"read\" code=\"db_select\"/></workflow>")
                .contains("com.weltedex.etl.workflow.common.workflow.plugin.general.input.DBSelectAction"));
        // the stored JSON gives the designer XML back
        String json = XmlUtil.xmlToJsonStr(DESIGN);
        // The original and its JSON round trip must convert to equal run XML, so storage loses
        // nothing the conversion uses.
        assertEquals(XmlUtil.showXmlToRunXml(DESIGN), XmlUtil.showXmlToRunXml(XmlUtil.getRunXml(json)));
        // Activiti takes it
        String deployId = engine.deployWorkFlow("wf_rules_" + IDGenerator.getID(), bpmn);
        assertTrue(engine.undeloyWorkFlow(deployId));
    }

    @Test
    public void designsThatCannotRunAreRefused() {
        // Refused in turn: a workflow without a code, an unknown plugin code, a line to an
        // undeclared node, and a repeated node id.
        for (String design : new String[]{
                "<workflow><node id=\"a\" code=\"db_select\"/></workflow>",
                "<workflow code=\"wf_x\"><node id=\"a\" code=\"no_such_plugin\"/></workflow>",
                "<workflow code=\"wf_x\"><node id=\"a\" code=\"db_select\"/><line from=\"a\" to=\"b\"/></workflow>",
                "<workflow code=\"wf_x\"><node id=\"a\" code=\"db_select\"/><node id=\"a\" code=\"db_insert\"/></workflow>"}) {
            try {
                XmlUtil.showXmlToRunXml(design);
                // fail throws an AssertionError, which the catch below does not take, so a design
                // that converts ends the test with its text as message.
                fail(design);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    /** Runs select -> (middle) -> insert from source into target and returns the run log once it has ended. */
    private DgWorkflowRunLog runCopy(String run, String source, String target, String middleCode) throws Exception {
        // Each call creates a fresh data source and cluster group for its suffix, so two calls
        // give two independent workflows.
        String dbId = DgWorkflowRunJobTest.database(databases, run);
        String groupId = DgWorkflowRunJobTest.clusterGroup(groups, nodes, run);
        // Ordered maps from node id to plugin code and node id to settings; the middle node gets a
        // code but no settings entry.
        Map<String, String> codes = new LinkedHashMap<>();
        Map<String, String> settings = new LinkedHashMap<>();
        codes.put("read", "db_select");
        // The read and write settings use the name rows in mirrored positions, so the write node
        // takes what read produces, on the same data source.
        settings.put("read", DgWorkflowRunJobTest.node("读取", "db_select", null, "rows", dbId, source));
        codes.put("middle", middleCode);
        codes.put("write", "db_insert");
        settings.put("write", DgWorkflowRunJobTest.node("写入", "db_insert", "rows", null, dbId, target));
        String id = DgWorkflowRunJobTest.design(workflows, run, groupId, "<workflow code=\"$CODE\">"
                + "<node id=\"read\" code=\"db_select\" name=\"读取\"/><node id=\"middle\" code=\"" + middleCode + "\" name=\"中间\"/>"
                + "<node id=\"write\" code=\"db_insert\" name=\"写入\"/>"
                + "<line from=\"read\" to=\"middle\"/><line from=\"middle\" to=\"write\"/></workflow>", codes, settings);
        // Deployment must succeed before start; the run then proceeds on its own, which is why the
        // log is awaited.
        assertTrue(workflows.updateDeployWorkFlow(id));
        assertTrue(workflows.startWorkFlow(id));
        // Polls for up to 60 until some run log of code "wf_" plus id shows a status other than 1,
        // which is treated as the run having ended.
        DgLogConsumers.await(60, () -> {
            for (DgWorkflowRunLog log : DgLogConsumers.runLogs(runLogs, "wf_" + id)) {
                if (!"1".equals(log.getStatus())) {
                    return true;
                }
            }
            return false;
        });
        List<DgWorkflowRunLog> logs = DgLogConsumers.runLogs(runLogs, "wf_" + id);
        assertFalse(logs.isEmpty());
        // The first log returned is taken as this run's, since each workflow here is started once.
        return logs.get(0);
    }

    private Set<String> pluginStatuses(String runCode) throws Exception {
        // The set is cleared on each poll so only the latest read counts; the wait ends once three
        // distinct step:status:workflow entries exist, one per node.
        Set<String> statuses = new HashSet<>();
        DgLogConsumers.await(30, () -> {
            statuses.clear();
            for (DgPluginRunLog log : DgLogConsumers.pluginLogs(pluginLogs, runCode)) {
                statuses.add(log.getStepName() + ":" + log.getStatus() + ":" + log.getWorkflowCode());
            }
            return statuses.size() == 3;
        });
        return statuses;
    }

    @Test
    public void aNodeWithoutSettingsPassesAndAFailingNodeFailsTheRun() throws Exception {
        // The log consumers are started before any run so the run and plugin logs can be awaited.
        DgLogConsumers.start();
        String run = IDGenerator.getID().substring(0, 10);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String source = "j21r_src_" + run;
        String target = "j21r_dst_" + run;
        // The target differs from the source, with upper-case names and no extra column, yet the
        // first run must still insert both rows.
        jdbc.execute("CREATE TABLE " + source + " (id INT PRIMARY KEY, name VARCHAR(50), extra VARCHAR(5))");
        jdbc.execute("CREATE TABLE " + target + " (ID INT PRIMARY KEY, NAME VARCHAR(50))");
        try {
            jdbc.update("INSERT INTO " + source + " VALUES (1, 'a', 'x'), (2, 'b', 'y')");
            // RulesScript stores no settings: the node passes and logs with its run's fields
            DgWorkflowRunLog passed = runCopy(run, source, target, "RulesScript");
            // Status 2 marks the finished run, and both source rows reach the target.
            assertEquals("2", passed.getStatus());
            assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM " + target, Integer.class));
            String code = passed.getWorkflowCode();
            // Each of the three steps logs status 1 under the same workflow code as the run log.
            assertEquals(new HashSet<>(java.util.Arrays.asList("读取:1:" + code, "中间:1:" + code, "写入:1:" + code)),
                    pluginStatuses(passed.getWorkflowRunCode()));

            // inserting the same keys again fails the insert node and so the run
            DgWorkflowRunLog failed = runCopy(IDGenerator.getID().substring(0, 10), source, target, "RulesScript");
            // A second workflow copies the same ids into the filled target; the primary key
            // refuses them, so the run ends with 3, the write step logs 0 and the target keeps its
            // 2 rows.
            assertEquals("3", failed.getStatus());
            assertTrue(pluginStatuses(failed.getWorkflowRunCode()).contains("写入:0:" + failed.getWorkflowCode()));
            assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM " + target, Integer.class));
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS " + source);
            jdbc.execute("DROP TABLE IF EXISTS " + target);
        }
    }

    @Test
    public void aWorkflowWhoseGroupHasNoStartedNodeIsRefused() throws Exception {
        String run = IDGenerator.getID().substring(0, 10);
        DgClusterGroup group = new DgClusterGroup();
        group.setGroupName("idle" + run);
        String id = DgWorkflowRunJobTest.design(workflows, run, groups.save(group),
                "<workflow code=\"$CODE\"><node id=\"a\" code=\"RulesScript\"/></workflow>",
                Map.of("a", "RulesScript"), Map.of());
        assertTrue(workflows.updateDeployWorkFlow(id));
        try {
            workflows.startWorkFlow(id);
            fail("started without a started node");
        } catch (DubboProviderException expected) {
            // 没有可执行的集群节点！ (logged), answered as 获取流程参数失败！
        }
    }

    @Test
    public void anIndexSourceIsStoredWithItsAddressAndConnectsThroughTheIndexAdapter() throws Exception {
        String run = IDGenerator.getID().substring(0, 10);
        // An index source carries empty credentials; its stored URL is just ip:port from
        // configuration.
        DgDbSource es = new DgDbSource();
        es.setName("es" + run);
        es.setSourceType("00000200");
        es.setIp(ConfigHelper.getValue("ip"));
        es.setPort(ConfigHelper.getValue("port"));
        es.setDatabaseName(ConfigHelper.getValue("es_index"));
        es.setEsIndex(ConfigHelper.getValue("es_index"));
        es.setEsName(ConfigHelper.getValue("es_cluster"));
        es.setUsername("");
        es.setPassword("");
        DgDbSource found = dbSources.findById(dbSources.save(es));
        assertEquals(ConfigHelper.getValue("ip") + ":" + ConfigHelper.getValue("port"), found.getUrl());
        // A null driver name counts as empty, so either form passes.
        assertEquals("", found.getDriverName() == null ? "" : found.getDriverName());
        // The same DB adapter entry point is used; with this source type it must still report a
        // working connection.
        assertTrue(new DBFactoryAdapterProviderImpl().getConn(found));
    }
}

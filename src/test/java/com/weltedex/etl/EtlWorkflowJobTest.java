/*
 * Exercises an etl workflow end to end against live services: saving it, designing it, deploying
 * it on Activiti and running it. A run through the provider's start is expected to fail at the
 * licence check in InitETLReve, and no process instance may appear. The other runs go through
 * run(), which builds the provider's start message and hands it to the workflow service directly.
 * design() builds a two-node select-then-insert workflow on a scratch MariaDB database, and the
 * run, plugin and detail logs are then polled from the log index until they appear. A separate
 * test shows that a cluster group without a started node yields no run parameters.
 */
package com.weltedex.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterGroupProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterNodeProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogDetailProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlClusterGroup;
import com.weltedex.entity.etl.EtlClusterNode;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.etl.utils.InitWorkflowPara.InitWfPara;
import com.weltedex.etl.utils.init.ETLServiceBean;
import com.weltedex.workflow.WorkFlowMessage;
import com.weltedex.workflow.workflowui.UIParameter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J23: an etl workflow designed (designer XML to BPMN by XmlUtil), deployed on the Activiti engine
 * and started. The start through the provider (the Dubbo call, the REST call and the Quartz jobs
 * all take it) is refused by the licence check of InitETLReve, which no start passes; the run is
 * therefore tried behind the check, through the workflow service that StartWorkFlowActor calls with
 * the message the provider builds: a db_select node reads a MariaDB table and a db_insert node
 * writes its rows to another, and the run, plugin-run and run-detail logs reach the log index
 * through Kafka and come back through the etl log providers.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class EtlWorkflowJobTest {

    @Autowired
    private IEtlWorkflowManagerProvider workflows;
    @Autowired
    private IEtlClusterGroupProvider groups;
    @Autowired
    private IEtlClusterNodeProvider nodes;
    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IEtlWorkflowRunLogProvider runLogs;
    @Autowired
    private IEtlPluginRunLogProvider pluginRunLogs;
    @Autowired
    private IEtlWorkflowRunLogDetailProvider runLogDetails;
    /**
     * Used only to count historic Activiti process instances by process definition key, that is,
     * the workflow code.
     */
    @Autowired
    private HistoryService history;

    @Test
    public void startThroughTheProviderIsRefusedByTheLicenceCheck() throws Exception {
        // The scratch database gets a unique name, and "{db}" in each statement is replaced by it;
        // the finally block drops it even when an assertion fails.
        ScratchDatabase db = new ScratchDatabase("etl_j23r",
                "CREATE TABLE {db}.src (id INT PRIMARY KEY, name VARCHAR(40))",
                "CREATE TABLE {db}.dst (id INT PRIMARY KEY, name VARCHAR(40))");
        try {
            EtlWorkflowManager workflow = design(db.register(managers), "src", "dst");
            assertTrue(workflows.updateDeployWorkFlow(workflow.getId()));
            // Throwable is caught because the refusal arrives as an Error,
            // ExceptionInInitializerError or NoClassDefFoundError, not as an Exception.
            try {
                workflows.updateStartWorkFlow(workflow.getId());
                fail("the licence check let a workflow start");
            } catch (Throwable refused) {
                assertRefusedByLicence(refused);
            }
            // Gives any asynchronously started process time to reach history before the count,
            // which must stay 0.
            Thread.sleep(2000);
            assertEquals(0, history.createHistoricProcessInstanceQuery().processDefinitionKey(workflow.getWorkflowCode()).count());
        } finally {
            db.drop();
        }
    }

    @Test
    public void designDeployAndRunBehindTheLicenceCheck() throws Exception {
        // Needed so the Kafka log messages reach the index that the waits below read; repeated
        // calls do nothing.
        LogListeners.start();
        ScratchDatabase db = new ScratchDatabase("etl_j23",
                "CREATE TABLE {db}.src (id INT PRIMARY KEY, name VARCHAR(40))",
                "CREATE TABLE {db}.dst (id INT PRIMARY KEY, name VARCHAR(40))",
                "INSERT INTO {db}.src VALUES (1, 'Lyon'), (2, 'Gent'), (3, 'Turku')");
        try {
            EtlWorkflowManager workflow = design(db.register(managers), "src", "dst");
            assertTrue(workflows.updateDeployWorkFlow(workflow.getId()));
            EtlWorkflowManager deployed = workflows.findById(workflow.getId());
            // design() saved the workflow with status "0"; a successful deploy leaves "1".
            assertEquals("1", deployed.getStatus());

            final String runCode = run(deployed);

            // Ordering by id makes the list match the insert order of src, so all three rows must
            // have been copied.
            assertEquals("[Lyon, Gent, Turku]", db.column("SELECT name FROM {db}.dst ORDER BY id").toString());

            final Map<String, Object> byRun = new HashMap<String, Object>();
            byRun.put("workflowRunCode", runCode);
            // await re-reads the index every half second for up to 90 seconds; this test expects
            // status "2" for a finished run, and the failing-node test expects "3".
            assertTrue("run log finished", LogListeners.await(() -> {
                List<EtlWorkflowRunLog> logs = LogListeners.runLogs(runLogs, deployed.getWorkflowCode());
                return logs.size() == 1 && "2".equals(logs.get(0).getStatus());
            }));
            assertTrue("plugin run logs", LogListeners.await(() -> {
                List<EtlPluginRunLog> logs = LogListeners.pluginLogs(pluginRunLogs, runCode);
                // One plugin log per node, select and insert, each with status "1".
                return logs.size() == 2 && "1".equals(logs.get(0).getStatus()) && "1".equals(logs.get(1).getStatus());
            }));
            assertTrue("run detail logs", LogListeners.await(() -> !runLogDetails.findByMap(byRun).isEmpty()));
            EtlPluginRunLog select = null;
            // Keeps the last db_select log; if none exists, select stays null and the next line
            // fails with a NullPointerException rather than an assertion.
            for (EtlPluginRunLog log : LogListeners.pluginLogs(pluginRunLogs, runCode)) {
                select = "db_select".equals(log.getPluginCode()) ? log : select;
            }
            // Three rows were inserted into src, so the select node must report reading 3.
            assertEquals(Integer.valueOf(3), select.getReadNum());
        } finally {
            db.drop();
        }
    }

    @Test
    public void aFailingNodeFailsTheRun() throws Exception {
        LogListeners.start();
        ScratchDatabase db = new ScratchDatabase("etl_j23f",
                "CREATE TABLE {db}.src (id INT PRIMARY KEY, name VARCHAR(40))",
                "INSERT INTO {db}.src VALUES (1, 'Lyon')");
        try {
            // The target table does not exist in the scratch database, so the insert node fails
            // while the select node still reads the one row.
            EtlWorkflowManager workflow = design(db.register(managers), "src", "no_such_table");
            assertTrue(workflows.updateDeployWorkFlow(workflow.getId()));
            run(workflows.findById(workflow.getId()));
            assertTrue("run log failed", LogListeners.await(() -> {
                List<EtlWorkflowRunLog> logs = LogListeners.runLogs(runLogs, workflow.getWorkflowCode());
                return logs.size() == 1 && "3".equals(logs.get(0).getStatus());
            }));
        } finally {
            db.drop();
        }
    }

    @Test
    public void aWorkflowWhoseGroupHasNoStartedNodeIsNotRun() throws Exception {
        // The group is saved with no cluster node at all, so no node can be started.
        EtlClusterGroup group = new EtlClusterGroup();
        group.setName("g_" + IDGenerator.getID());
        UIParameter parameter = new UIParameter();
        // Empty plugin maps let getPara get past the parameter parsing and fail only at the node
        // lookup.
        parameter.setPluginKeyPluginCode(new LinkedHashMap<String, String>());
        parameter.setPluginSetValue(new LinkedHashMap<String, String>());
        EtlWorkflowManager workflow = new EtlWorkflowManager();
        workflow.setClusterGroupId(groups.save(group));
        workflow.setWorkflowParam(JSON.toJSONString(parameter));
        try {
            InitWfPara.getInitWfPara().getPara(workflow);
            fail("a workflow without a started node got its run parameters");
        } catch (RuntimeException refused) {
            // getPara wraps the cause in a RuntimeException; the test checks the cause's message,
            // the one reported when no cluster node can run.
            assertEquals("没有可执行的集群节点！", refused.getCause().getMessage());
        }
    }

    /**
     * Runs the workflow behind the licence check: the message updateStartWorkFlow builds, sent as
     * JSON the way WorkFlowListening hands it to StartWorkFlowActor, which adds the run id and code
     * and calls the workflow service. Returns the run code.
     */
    private static String run(EtlWorkflowManager deployed) throws Exception {
        // The system code is a fresh ID; it becomes the run's wfRunId and is returned as the run
        // code that the log queries filter on.
        WorkFlowMessage message = new WorkFlowMessage();
        message.setSystemCode(IDGenerator.getID());
        message.setWorkFlowCode(deployed.getWorkflowCode());
        message.setWorkFlowName(deployed.getWorkflowName());
        Map<String, Object> map = InitWfPara.getInitWfPara().getPara(deployed);
        map.put("workFlowName", deployed.getWorkflowName());
        message.setMap(map);
        // A JSON round trip, so the variables have the types fastjson gives after parsing, as a
        // receiver of the serialised message would see them.
        WorkFlowMessage received = JSON.parseObject(JSON.toJSONString(message), WorkFlowMessage.class);
        Map<String, Object> variables = received.getMap();
        // The run id and workflow code are added to the variables after parsing, in the order the
        // receiving actor adds them.
        variables.put("wfRunId", received.getSystemCode());
        variables.put("wfcode", received.getWorkFlowCode());
        ETLServiceBean.getWorkFlow().startWorkFlow(received.getWorkFlowCode(), variables);
        return received.getSystemCode();
    }

    /**
     * A workflow whose node "sel" reads the rows of table from and whose node "ins" writes them to
     * table to, both of the registered source, on a cluster group of this machine's node: saved,
     * then given its designer XML.
     */
    private EtlWorkflowManager design(String sourceId, String from, String to) throws Exception {
        // Each call makes its own cluster group, so runs of different tests do not share nodes.
        EtlClusterGroup group = new EtlClusterGroup();
        group.setName("g_" + IDGenerator.getID());
        String groupId = groups.save(group);
        EtlClusterNode node = new EtlClusterNode();
        node.setIp("127.0.0.1");
        node.setGroupId(groupId);
        node.setStatus("1");
        nodes.save(node);

        // LinkedHashMap keeps the node order sel then ins in the serialised parameter.
        Map<String, String> codes = new LinkedHashMap<String, String>();
        codes.put("sel", "db_select");
        codes.put("ins", "db_insert");
        Map<String, String> values = new LinkedHashMap<String, String>();
        // The select node has no input and outputs "rowsOut"; the insert node takes "rowsOut" as
        // its input, which is how the two nodes pass rows.
        values.put("sel", node("read", "db_select", "", "rowsOut", sourceId, from));
        values.put("ins", node("write", "db_insert", "rowsOut", "insOut", sourceId, to));
        UIParameter parameter = new UIParameter();
        parameter.setPluginKeyPluginCode(codes);
        parameter.setPluginSetValue(values);

        EtlWorkflowManager workflow = new EtlWorkflowManager();
        workflow.setWorkflowName("j23_" + IDGenerator.getID());
        workflow.setClusterGroupId(groupId);
        workflow.setWorkflowParam(JSON.toJSONString(parameter));
        workflow.setStatus("0");
        workflow.setTaskStatus("0");
        workflow.setServiceFlag("0");
        // save returns the new id, which the designer XML and the expected workflow code are built
        // from.
        workflow.setId(workflows.save(workflow));
        // Only the id and the designer XML are set, and the stored workflow is expected to take
        // the XML's code attribute, "wf_<id>", as its workflow code.
        EtlWorkflowManager designed = new EtlWorkflowManager();
        designed.setId(workflow.getId());
        designed.setShowXml("<workflow code=\"wf_" + workflow.getId() + "\" name=\"" + workflow.getWorkflowName() + "\">"
                + "<node id=\"sel\" name=\"read\" code=\"db_select\"/>"
                + "<node id=\"ins\" name=\"write\" code=\"db_insert\"/>"
                + "<line id=\"l1\" from=\"sel\" to=\"ins\"/></workflow>");
        assertTrue(workflows.updateAllColumns(designed));
        EtlWorkflowManager stored = workflows.findById(workflow.getId());
        assertEquals("wf_" + workflow.getId(), stored.getWorkflowCode());
        return stored;
    }

    private static String node(String name, String code, String in, String out, String sourceId, String table) {
        // An ordered JSONObject, so the keys serialise in the order they are put.
        JSONObject json = new JSONObject(true);
        json.put("pluginName", name);
        json.put("pluginCode", code);
        json.put("inValue", in);
        json.put("outValue", out);
        json.put("dbType", "00000000");
        json.put("dataSourceId", sourceId);
        json.put("tableName", table);
        return json.toJSONString();
    }

    /**
     * The error a start meets at the licence check: the first use of InitETLReve fails its class
     * initialisation with the stand-in's refusal, every later use finds the class unusable.
     */
    static void assertRefusedByLicence(Throwable refused) {
        // Walks the cause chain, since the refusal may be wrapped by the provider call or by the
        // framework.
        Throwable t = refused;
        while (t != null) {
            // Matches the first use in the JVM, when InitETLReve's static initialisation throws;
            // String.valueOf keeps a null message from failing the check.
            if (t instanceof ExceptionInInitializerError && t.getCause() != null
                    && String.valueOf(t.getCause().getMessage()).startsWith("licence refused")) {
                return;
            }
            // Matches later uses: once its initialisation has failed, the JVM reports the class as
            // not found on every further use.
            if (t instanceof NoClassDefFoundError
                    && String.valueOf(t.getMessage()).contains("com.weltedex.etl.utils.init.InitETLReve")) {
                return;
            }
            t = t.getCause();
        }
        // Wraps the original throwable, so an unrelated failure keeps its stack trace in the
        // report.
        throw new AssertionError("not refused by the licence check", refused);
    }
}

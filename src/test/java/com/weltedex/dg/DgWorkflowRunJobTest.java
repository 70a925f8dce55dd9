/*
 * Drives a workflow end to end through the dg providers and checks what it leaves behind. The
 * static helpers are called in a fixed order because each needs the result of the one before:
 * database gives the data-source id that node puts into the settings, and clusterGroup gives the
 * group id that design saves with the workflow. Each test then deploys and starts the workflow.
 * Results arrive asynchronously, so the test polls with DgLogConsumers.await for target-table rows
 * through JdbcTemplate and for run, plugin-run and detail logs through the log providers. The dv
 * test also reuses database.
 */
package com.weltedex.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.utils.InitWorkflowPara.InitWfPara;
import com.weltedex.dg.utils.init.DgServiceBean;
import com.weltedex.dg.workflow.common.workflow.PluginActionHandler;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterGroupProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgPluginRunLogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogDetailProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.dg.DgClusterGroup;
import com.weltedex.entity.dg.DgClusterNode;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.dg.DgWorkflowRunLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J21: a workflow designed with a DB-select node over a MariaDB table and a DB-insert node into another is
 * deployed and started through the dg providers; the rows arrive in the target table, and the run, plugin-run
 * and run-detail logs come back through Kafka into the log index, read through the dg log providers.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DgWorkflowRunJobTest {

    /**
     * Used only to build JdbcTemplates that create, fill, count and drop the run's tables.
     */
    @Autowired
    private DataSource dataSource;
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
    private IDgWorkflowRunLogDetailProvider details;

    /** A MySQL-type data source of the db module on the platform database. */
    public static String database(IDatabaseManagerProvider databases, String run) throws Exception {
        // A new entry is saved on every call, with the run suffix in its name and code so repeated
        // runs do not collide.
        DatabaseManager db = new DatabaseManager();
        db.setName("src" + run);
        db.setCode("src" + run);
        db.setType("00000000");
        db.setIp("127.0.0.1");
        db.setPort("3306");
        db.setDataBaseName("weltedex");
        // Credentials come from the jdbc.username and jdbc.password configuration keys, not from
        // values written here.
        db.setUserName(ConfigHelper.getValue("jdbc.username"));
        db.setPassWord(ConfigHelper.getValue("jdbc.password"));
        // save returns the new entry's id, which node puts into each node's dataSourceId.
        return databases.save(db);
    }

    /** A cluster group with the started node 127.0.0.1, the node of this JVM. */
    static String clusterGroup(IDgClusterGroupProvider groups, IDgClusterNodeProvider nodes, String run) throws Exception {
        DgClusterGroup group = new DgClusterGroup();
        group.setGroupName("group" + run);
        // The group is saved first because the node needs the group's id.
        String groupId = groups.save(group);
        DgClusterNode node = new DgClusterNode();
        node.setName("node" + run);
        node.setIp("127.0.0.1");
        node.setGroupId(groupId);
        node.setStatus("0");
        // The node is saved and then started through updateStart, using the id that save returns.
        nodes.updateStart(nodes.save(node));
        return groupId;
    }

    /** The settings of a node: plugin, variables, data source and table. */
    static String node(String name, String code, String in, String out, String dataSourceId, String table) {
        // JSONObject(true) keeps insertion order, so the JSON text lists the keys in the order
        // they are put.
        JSONObject set = new JSONObject(true);
        set.put("pluginName", name);
        set.put("pluginCode", code);
        // inValue and outValue name the variable that links nodes: the reader's outValue "rows" is
        // the writer's inValue.
        set.put("inValue", in);
        set.put("outValue", out);
        set.put("dbType", "00000000");
        set.put("dataSourceId", dataSourceId);
        set.put("tableName", table);
        return set.toJSONString();
    }

    /** Saves a workflow of the designer XML (the code filled in) and settings, as the designer does. */
    static String design(IDgWorkflowManagerProvider workflows, String run, String groupId, String designerXml,
                         Map<String, String> codes, Map<String, String> settings) throws Exception {
        // There are two writes because the workflow code depends on the record id: save returns
        // the id, then updateAllColumns stores the XML with $CODE replaced. For example, id 42
        // gives code="wf_42".
        DgWorkflowManager manager = new DgWorkflowManager();
        manager.setWorkflowName("wf" + run);
        manager.setClusterGroupId(groupId);
        manager.setStatus("0");
        manager.setTaskStatus("0");
        String id = workflows.save(manager);
        DgWorkflowManager design = new DgWorkflowManager();
        design.setId(id);
        design.setShowXml(designerXml.replace("$CODE", "wf_" + id));
        // Both maps are keyed by the node ids used in the XML: node id to plugin code, and node id
        // to settings JSON.
        Map<String, Object> param = new HashMap<>();
        param.put("pluginKeyPluginCode", codes);
        param.put("pluginSetValue", settings);
        design.setWorkflowParam(JSON.toJSONString(param));
        assertTrue(workflows.updateAllColumns(design));
        return id;
    }

    @Test
    public void designDeployAndRunCopiesTheRowsAndLogsTheRun() throws Exception {
        // The log consumers are started before the workflow runs, because every later log check
        // reads through DgLogConsumers.
        DgLogConsumers.start();
        // The first 10 characters of a generated id make every table, name and code unique to this
        // run, for example j21_src_<run>.
        String run = IDGenerator.getID().substring(0, 10);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String source = "j21_src_" + run;
        String target = "j21_dst_" + run;
        jdbc.execute("CREATE TABLE " + source + " (id INT PRIMARY KEY, name VARCHAR(50), amount DECIMAL(10,2))");
        jdbc.execute("CREATE TABLE " + target + " (id INT PRIMARY KEY, name VARCHAR(50), amount DECIMAL(10,2), note VARCHAR(20))");
        // The finally block drops both tables even when an assertion or provider call throws.
        try {
            // These three rows are the count of 3 that the target and the plugin logs are later
            // expected to show.
            jdbc.update("INSERT INTO " + source + " VALUES (1, 'a', 1.50), (2, 'b', 2.00), (3, 'c', 3.25)");
            String dbId = database(databases, run);
            String groupId = clusterGroup(groups, nodes, run);

            Map<String, String> codes = new LinkedHashMap<>();
            codes.put("read", "db_select");
            codes.put("write", "db_insert");
            Map<String, String> settings = new LinkedHashMap<>();
            settings.put("read", node("读取", "db_select", null, "rows", dbId, source));
            settings.put("write", node("写入", "db_insert", "rows", null, dbId, target));
            // The graph is begin → read → write → finish; $CODE is filled in by design.
            String id = design(workflows, run, groupId,
                    "<workflow code=\"$CODE\" name=\"j21\">"
                            + "<node id=\"begin\" type=\"start\"/><node id=\"read\" code=\"db_select\" name=\"读取\"/>"
                            + "<node id=\"write\" code=\"db_insert\" name=\"写入\"/><node id=\"finish\" type=\"end\"/>"
                            + "<line from=\"begin\" to=\"read\"/><line from=\"read\" to=\"write\"/><line from=\"write\" to=\"finish\"/>"
                            + "</workflow>", codes, settings);

            // Deploying is expected to set status "1" and to take the workflow code from the XML,
            // which is wf_<id>.
            assertTrue(workflows.updateDeployWorkFlow(id));
            DgWorkflowManager deployed = workflows.findById(id);
            assertEquals("1", deployed.getStatus());
            assertEquals("wf_" + id, deployed.getWorkflowCode());

            // startWorkFlow returns before the copy finishes, so the row count is polled with a
            // limit of 60.
            assertTrue(workflows.startWorkFlow(id));
            assertTrue(DgLogConsumers.await(60, () -> jdbc.queryForObject("SELECT COUNT(*) FROM " + target, Integer.class) == 3));
            // Checks one copied value, not only the count.
            assertEquals("b", jdbc.queryForObject("SELECT name FROM " + target + " WHERE id = 2", String.class));

            // Waits until exactly one run log for the workflow code exists and it has status "2".
            assertTrue(DgLogConsumers.await(60, () -> {
                List<DgWorkflowRunLog> logs = DgLogConsumers.runLogs(runLogs, "wf_" + id);
                return logs.size() == 1 && "2".equals(logs.get(0).getStatus());
            }));
            DgWorkflowRunLog runLog = DgLogConsumers.runLogs(runLogs, "wf_" + id).get(0);
            // The filter for the detail lookup uses the run code taken from that run log.
            Map<String, Object> byRun = new HashMap<>();
            byRun.put("workflowRunCode", runLog.getWorkflowRunCode());
            Set<String> plugins = new HashSet<>();
            assertTrue(DgLogConsumers.await(60, () -> {
                // The set is cleared on every poll, so entries from an earlier attempt cannot make
                // up the two expected plugins.
                plugins.clear();
                for (DgPluginRunLog log : DgLogConsumers.pluginLogs(pluginLogs, runLog.getWorkflowRunCode())) {
                    // Each entry is code:status:readNum:writeNum, so one set comparison checks all
                    // four fields of both plugins.
                    plugins.add(log.getPluginCode() + ":" + log.getStatus() + ":" + log.getReadNum() + ":" + log.getWriteNum());
                }
                return plugins.size() == 2;
            }));
            // The select read 3 rows and wrote none; the insert read 3 and wrote 3.
            assertEquals(new HashSet<>(java.util.Arrays.asList("db_select:1:3:0", "db_insert:1:3:3")), plugins);
            assertTrue(DgLogConsumers.await(60, () -> !details.findByMap(byRun).isEmpty()));
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS " + source);
            jdbc.execute("DROP TABLE IF EXISTS " + target);
        }
    }

    @Test
    public void nodesToldToSkipPassAndLogTheRun() throws Exception {
        DgLogConsumers.start();
        String run = IDGenerator.getID().substring(0, 10);
        String dbId = database(databases, run);
        Map<String, String> codes = new LinkedHashMap<>();
        codes.put("read", "db_select");
        Map<String, String> settings = new LinkedHashMap<>();
        // no_such_table is never created, so the read node has no table to select from.
        settings.put("read", node("读取", "db_select", null, "rows", dbId, "no_such_table"));
        String id = design(workflows, run, clusterGroup(groups, nodes, run),
                "<workflow code=\"$CODE\" name=\"j21s\"><node id=\"begin\" type=\"start\"/>"
                        + "<node id=\"read\" code=\"db_select\" name=\"读取\"/><node id=\"finish\" type=\"end\"/>"
                        + "<line from=\"begin\" to=\"read\"/><line from=\"read\" to=\"finish\"/></workflow>", codes, settings);
        assertTrue(workflows.updateDeployWorkFlow(id));
        DgWorkflowManager deployed = workflows.findById(id);

        // This test bypasses the provider's startWorkFlow and starts the engine directly, with the
        // parameters InitWfPara builds from the deployed record.
        Map<String, Object> map = InitWfPara.getInitWfPara().getPara(deployed);
        // The chosen run id becomes the key that the plugin logs are looked up by at the end of
        // the test.
        map.put("wfRunId", run);
        map.put("wfcode", deployed.getWorkflowCode());
        // With NODE_IS_CON set to "1", the test expects the run over the absent table still to
        // finish with status "2" and one plugin log.
        map.put(PluginActionHandler.NODE_IS_CON, "1");
        DgServiceBean.getWorkFlow().startWorkFlow(deployed.getWorkflowCode(), map);

        assertTrue(DgLogConsumers.await(60, () -> {
            List<DgWorkflowRunLog> logs = DgLogConsumers.runLogs(runLogs, "wf_" + id);
            return logs.size() == 1 && "2".equals(logs.get(0).getStatus());
        }));
        assertTrue(DgLogConsumers.await(60, () -> DgLogConsumers.pluginLogs(pluginLogs, run).size() == 1));
    }
}

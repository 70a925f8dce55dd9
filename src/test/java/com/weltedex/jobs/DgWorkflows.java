package com.weltedex.jobs;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterGroupProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.dg.DgClusterGroup;
import com.weltedex.entity.dg.DgClusterNode;
import com.weltedex.entity.dg.DgWorkflowManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A deployed dg workflow "wf" + run that copies the rows of one table of the platform database into another (a
 * DB-select node and a DB-insert node on a cluster group whose started node is this JVM), designed and deployed
 * through the dg providers the way the designer does (as in the dg tests).
 */
final class DgWorkflows {

    /**
     * Static helpers only; no instances.
     */
    private DgWorkflows() {
    }

    /**
     * Every row created here is named with the run suffix, so repeated runs do not share names,
     * and nothing is removed here. Source and target must already exist as tables in the database
     * named below. Returns the workflow id, or fails with an AssertionError when the design update
     * or the deploy returns false.
     */
    static String copy(IDatabaseManagerProvider databases, IDgClusterGroupProvider groups, IDgClusterNodeProvider nodes,
                       IDgWorkflowManagerProvider workflows, String run, String source, String target) throws Exception {
        DatabaseManager db = new DatabaseManager();
        db.setName("src" + run);
        db.setCode("src" + run);
        db.setType("00000000");
        db.setIp("127.0.0.1");
        db.setPort("3306");
        db.setDataBaseName("weltedex");
        db.setUserName(ConfigHelper.getValue("jdbc.username"));
        db.setPassWord(ConfigHelper.getValue("jdbc.password"));
        // The returned id becomes dataSourceId in both node settings, so the reader and the writer
        // use this one entry.
        String dbId = databases.save(db);

        DgClusterGroup group = new DgClusterGroup();
        group.setGroupName("group" + run);
        // The group id ties the node and the workflow together: the workflow is saved with this
        // group as its cluster group.
        String groupId = groups.save(group);
        DgClusterNode node = new DgClusterNode();
        node.setName("node" + run);
        node.setIp("127.0.0.1");
        node.setGroupId(groupId);
        node.setStatus("0");
        // The node is saved and its returned id goes straight into updateStart; the status "0" set
        // above is only its value at save.
        nodes.updateStart(nodes.save(node));

        DgWorkflowManager manager = new DgWorkflowManager();
        manager.setWorkflowName("wf" + run);
        manager.setClusterGroupId(groupId);
        manager.setStatus("0");
        manager.setTaskStatus("0");
        // The id is needed before the design is built, since both design.setId and the workflow
        // code in the XML use it.
        String id = workflows.save(manager);
        // Both maps are keyed by the node ids "read" and "write" from the XML; LinkedHashMap keeps
        // read ahead of write when serialised.
        Map<String, String> codes = new LinkedHashMap<>();
        codes.put("read", "db_select");
        codes.put("write", "db_insert");
        Map<String, String> settings = new LinkedHashMap<>();
        // The reader has no input and names its output "rows", and the writer takes "rows" as
        // input, which links the two nodes.
        settings.put("read", node("读取", "db_select", null, "rows", dbId, source));
        settings.put("write", node("写入", "db_insert", "rows", null, dbId, target));
        Map<String, Object> param = new HashMap<>();
        param.put("pluginKeyPluginCode", codes);
        param.put("pluginSetValue", settings);
        DgWorkflowManager design = new DgWorkflowManager();
        design.setId(id);
        // The graph is begin -> read -> write -> finish, and its code is "wf_" plus the id; for
        // example, id "abc" gives "wf_abc".
        design.setShowXml("<workflow code=\"wf_" + id + "\" name=\"j4\">"
                + "<node id=\"begin\" type=\"start\"/><node id=\"read\" code=\"db_select\" name=\"读取\"/>"
                + "<node id=\"write\" code=\"db_insert\" name=\"写入\"/><node id=\"finish\" type=\"end\"/>"
                + "<line from=\"begin\" to=\"read\"/><line from=\"read\" to=\"write\"/><line from=\"write\" to=\"finish\"/>"
                + "</workflow>");
        design.setWorkflowParam(JSON.toJSONString(param));
        assertTrue(workflows.updateAllColumns(design));
        // Deploy runs only after the design is stored, so the deployed workflow has both the XML
        // and the parameters.
        assertTrue(workflows.updateDeployWorkFlow(id));
        return id;
    }

    /**
     * Returns one node's settings as a JSON string; JSONObject(true) keeps the keys in insertion
     * order.
     */
    private static String node(String name, String code, String in, String out, String dataSourceId, String table) {
        JSONObject set = new JSONObject(true);
        set.put("pluginName", name);
        set.put("pluginCode", code);
        set.put("inValue", in);
        set.put("outValue", out);
        set.put("dbType", "00000000");
        set.put("dataSourceId", dataSourceId);
        set.put("tableName", table);
        return set.toJSONString();
    }
}

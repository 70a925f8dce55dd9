/*
 * Runs each etl plugin directly on a node parameter from the node helper. The parameter carries
 * the plugin code, a fresh output cache name, the settings as JSON under pluginPara and, when
 * given, input rows under "in". After a run, output reads the node's Ignite cache in key order,
 * parses each JSON value into a row and destroys the cache, so each node's output is read once.
 * Rows are built from a comma-separated header and lines, with every value a string. The database
 * case uses a scratch database and the CSV case a temp directory, both removed in a finally block.
 */
package com.weltedex.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.plugin.action.AggregationPlugin;
import com.weltedex.plugin.action.ArcgisSynchroPlugin;
import com.weltedex.plugin.action.CsvIncrementImportPlugin;
import com.weltedex.plugin.action.FilterPlugin;
import com.weltedex.plugin.action.RmDuplicatePlugin;
import com.weltedex.plugin.action.TransformationPlugin;
import com.weltedex.plugin.utils.FileFilterUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.cache.Cache;

import org.apache.ignite.IgniteCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The etl plugins the workflow nodes call by code (configs/ignite-plugin.xml): each reads its node
 * settings and input rows the way IgnitePluginRoute hands them over and writes its rows to the
 * node's Ignite cache, or to the database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class EtlPluginsTest {

    @Test
    public void filterJoinsConditionsLeftToRightComparingNumbersAsNumbers() throws Exception {
        JSONObject settings = new JSONObject();
        // Each condition's andOr joins it to the next one, and the chain is read left to right:
        // (pop > 9 or name like G%) and name <> Turku. The last condition has no andOr because
        // nothing follows it.
        settings.put("filterList", "[{\"fieldName\":\"pop\",\"condition\":\"gt\",\"value\":\"9\",\"andOr\":\"or\"},"
                + "{\"fieldName\":\"name\",\"condition\":\"like\",\"value\":\"G%\",\"andOr\":\"and\"},"
                + "{\"fieldName\":\"name\",\"condition\":\"ne\",\"value\":\"Turku\"}]");
        WorkFlowParameter p = node("tansNode_filter", settings, rows("name,pop", "Lyon,10", "Gent,2", "Turku,11", "Pau,3"));
        new FilterPlugin().actionCall(p);
        // (pop > 9 or name like G%) and name <> Turku: "10" > "9" only as numbers
        assertEquals("[Lyon, Gent]", names(output(p)));
        // Turku passes pop > 9 but fails the last condition, and Pau fails the first two, so two
        // rows are rejected.
        assertEquals(Integer.valueOf(2), p.getResponseMap().get("rejectNum"));
        assertEquals("1", p.getResponseMap().get("status"));
    }

    @Test
    public void duplicateRemovalKeepsTheFirstRowOfEachKey() throws Exception {
        JSONObject settings = new JSONObject();
        // The key is the country field alone: Lyon and Pau share FR, so Pau, the later row, is
        // dropped and counted as rejected.
        settings.put("fieldNames", "country");
        WorkFlowParameter p = node("tansNode_repeat", settings, rows("name,country", "Lyon,FR", "Gent,BE", "Pau,FR"));
        new RmDuplicatePlugin().actionCall(p);
        assertEquals("[Lyon, Gent]", names(output(p)));
        assertEquals(Integer.valueOf(1), p.getResponseMap().get("rejectNum"));
    }

    @Test
    public void aggregationMergesInputsAndGroups() throws Exception {
        JSONObject settings = new JSONObject();
        settings.put("groupFields", "country");
        // sum with an alias writes to total; count and max have no alias, and the asserts read
        // them as count_pop and max_name, function then field.
        settings.put("aggregations", "[{\"fieldName\":\"pop\",\"function\":\"sum\",\"alias\":\"total\"},"
                + "{\"fieldName\":\"pop\",\"function\":\"count\"},{\"fieldName\":\"name\",\"function\":\"max\"}]");
        WorkFlowParameter p = node("convergeNode", settings, rows("name,country,pop", "Lyon,FR,5", "Gent,BE,2"));
        // A second input is added and both are named in the input list, so the plugin merges three
        // rows before grouping.
        p.getRequestMap().put("second", rows("name,country,pop", "Pau,FR,1"));
        p.setInValueList(Arrays.asList("in", "second"));
        new AggregationPlugin().actionCall(p);
        List<Map<String, Object>> out = output(p);
        assertEquals(2, out.size());
        // The FR group sums 5 and 1 to 6 and counts two rows, and the max of Lyon and Pau in
        // string order is Pau.
        assertEquals("FR", out.get(0).get("country"));
        assertEquals("6", String.valueOf(out.get(0).get("total")));
        assertEquals("2", String.valueOf(out.get(0).get("count_pop")));
        assertEquals("Pau", out.get(0).get("max_name"));
        // inputNum counts the rows of both inputs, 2 plus 1.
        assertEquals(Integer.valueOf(3), p.getResponseMap().get("inputNum"));
    }

    @Test
    public void transformationsOfTheFiveCodes() throws Exception {
        // Each case holds a plugin code, one transformation as JSON, and the value expected in
        // target field x for the row Lyon,2,3,69. Multiplying 2 by 3 gives 6, replacing y with i
        // gives Lion, joining name and code with - gives Lyon-69, and the constant gives FR. Two
        // characters from zero-based index 1 of Lyon give yo.
        String[][] cases = {
            {"tansNode_compute", "{\"fieldName\":\"pop\",\"operator\":\"*\",\"secondField\":\"area\",\"targetField\":\"x\"}", "6"},
            {"tansNode_replace", "{\"fieldName\":\"name\",\"search\":\"y\",\"replacement\":\"i\",\"targetField\":\"x\"}", "Lion"},
            {"tansNode_strConnect", "{\"fieldNames\":\"name,code\",\"separator\":\"-\",\"targetField\":\"x\"}", "Lyon-69"},
            {"tansNode_voluation", "{\"value\":\"FR\",\"targetField\":\"x\"}", "FR"},
            {"tansNode_strPart", "{\"fieldName\":\"name\",\"start\":1,\"length\":2,\"targetField\":\"x\"}", "yo"},
        };
        for (String[] c : cases) {
            JSONObject settings = new JSONObject();
            settings.put("transList", "[" + c[1] + "]");
            WorkFlowParameter p = node(c[0], settings, rows("name,pop,area,code", "Lyon,2,3,69"));
            new TransformationPlugin().actionCall(p);
            // The plugin code is the assert message, so a failure names its case; String.valueOf
            // lets a number and a string compare alike.
            assertEquals(c[0], c[2], String.valueOf(output(p).get(0).get("x")));
        }
        JSONObject divide = new JSONObject();
        // With no targetField, the result goes back into pop itself; dividing by the constant 0
        // leaves null there, and the run does not throw.
        divide.put("transList", "[{\"fieldName\":\"pop\",\"operator\":\"/\",\"value\":0}]");
        WorkFlowParameter p = node("tansNode_compute", divide, rows("pop", "4"));
        new TransformationPlugin().actionCall(p);
        assertEquals("division by zero gives null", null, output(p).get(0).get("pop"));
    }

    @Test
    public void arcgisSyncUpdatesKnownKeysInsertsTheOthersAndRollsBackOnError() throws Exception {
        // The copy starts with row 1 owned by old and forbids a null owner, which the second sync
        // runs into.
        ScratchDatabase db = new ScratchDatabase("etl_arc",
                "CREATE TABLE {db}.parcel (id INT PRIMARY KEY, owner VARCHAR(40))",
                "CREATE TABLE {db}.parcel_copy (id INT PRIMARY KEY, owner VARCHAR(40) NOT NULL)",
                "INSERT INTO {db}.parcel VALUES (1, 'Ada'), (2, 'Bo')",
                "INSERT INTO {db}.parcel_copy VALUES (1, 'old')");
        try {
            JSONObject settings = new JSONObject();
            // Source and destination are the same scratch database, given as the connection map
            // built by source.
            settings.put("dataSourceMap", source(db));
            settings.put("destDataSourceMap", source(db));
            settings.put("tableName", "parcel");
            settings.put("destTableName", "parcel_copy");
            // id is the key: row 1 exists in the copy and is updated to Ada, and row 2 is
            // inserted, so two rows are written.
            settings.put("keyField", "id");
            WorkFlowParameter p = node("Arcgis_synchro", settings, null);
            new ArcgisSynchroPlugin().actionCall(p);
            assertEquals("[Ada, Bo]", db.column("SELECT owner FROM {db}.parcel_copy ORDER BY id").toString());
            assertEquals(Integer.valueOf(2), p.getResponseMap().get("writeDataNum"));

            // Row 3 now has a null owner and row 2 changes to Cy, so the next sync has one valid
            // update and one insert that must fail.
            db.sql("INSERT INTO {db}.parcel VALUES (3, NULL)", "UPDATE {db}.parcel SET owner = 'Cy' WHERE id = 2");
            try {
                new ArcgisSynchroPlugin().actionCall(node("Arcgis_synchro", settings, null));
                fail("a null owner was written");
            } catch (Exception expected) {
                // The copy still reads Ada, Bo: the update of row 2 to Cy was rolled back with the
                // failed insert of row 3.
                assertEquals("[Ada, Bo]", db.column("SELECT owner FROM {db}.parcel_copy ORDER BY id").toString());
            }
        } finally {
            db.drop();
        }
    }

    @Test
    public void csvIncrementImportSkipsTheFilesRecordedForTheNode() throws Exception {
        File dir = Files.createTempDirectory("etl_csv").toFile();
        try {
            // Two files with three rows in all; the first run reads both.
            write(new File(dir, "a.csv"), "name,pop\nLyon,5\nGent,2\n");
            write(new File(dir, "b.csv"), "name,pop\nPau,1\n");
            JSONObject settings = new JSONObject();
            Map<String, String> files = new HashMap<String, String>();
            files.put("db_type", "LOCALFILE");
            files.put("filepath", dir.getAbsolutePath());
            settings.put("fileSourceMap", files);
            WorkFlowParameter first = node("csv_increment_import", settings, null);
            new CsvIncrementImportPlugin().actionCall(first);
            assertEquals("[Lyon, Gent, Pau]", names(output(first)));
            // After the run, pluginPara holds a JSON list of the file paths read, in place of the
            // settings the node started with.
            List<String> read = JSON.parseArray(first.getRequestMap().get("pluginPara").toString(), String.class);
            assertEquals(2, read.size());

            // the records the file_increment_readRecord node writes for the paths read
            List<String> records = new ArrayList<String>();
            // Records are built with the first run's workflow code, run id and node id. Only the
            // workflow code and node id are carried to the second run, so the skip does not depend
            // on run id.
            for (String path : read) {
                FileFilterUtil.putList(records, first.getWfCode(), first.getWfRunId(), first.getActivitiNodeId(),
                        "csv", path, null, null, new Date().getTime(), new Date().getTime());
            }
            Map<String, String> store = FileFilterUtil.getProperties();
            // try-with-resources closes the connection once the records are inserted.
            try (Connection conn = FileFilterUtil.getConn(store, first)) {
                FileFilterUtil.excuteRacdRecordInsert(conn, first, FileFilterUtil.getDBDataPackage(records), store.get("etl_es_doctype"));
            }

            // A third file appears between runs; only it should be read the second time.
            write(new File(dir, "c.csv"), "name,pop\nTurku,3\n");
            WorkFlowParameter second = node("csv_increment_import", settings, null);
            // The second node shares the workflow code and node id with the first but has its own
            // run id and output cache.
            second.setWfCode(first.getWfCode());
            second.setActivitiNodeId(first.getActivitiNodeId());
            new CsvIncrementImportPlugin().actionCall(second);
            assertEquals("[Turku]", names(output(second)));
            assertEquals(Collections.singletonList(new File(dir, "c.csv").getAbsolutePath()),
                    JSON.parseArray(second.getRequestMap().get("pluginPara").toString(), String.class));
        } finally {
            // The files go first, because a directory must be empty before File.delete can remove
            // it.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    /** A node run of the code with the settings and, when given, the rows of its input "in". */
    private static WorkFlowParameter node(String code, JSONObject settings, List<Map<String, Object>> in) {
        WorkFlowParameter p = new WorkFlowParameter();
        p.setWfCode("wf_" + IDGenerator.getID());
        p.setWfRunId(IDGenerator.getID());
        p.setActivitiNodeId("n_" + IDGenerator.getID().substring(0, 8));
        p.setPluginCode(code);
        p.setPluginName(code);
        // A fresh cache name per node keeps the outputs apart and lets output destroy the cache
        // after reading.
        p.setPluginCacheName("PluginCache_" + code + "_" + IDGenerator.getID());
        // The settings object is changed in place, so a settings object reused for another node
        // carries that node's code from then on.
        settings.put("pluginCode", code);
        p.getRequestMap().put("pluginPara", settings.toJSONString());
        if (in != null) {
            p.getRequestMap().put("in", in);
            // The input list names which request-map keys hold input rows; the aggregation test
            // replaces it to add a second input.
            p.setInValueList(Collections.singletonList("in"));
        }
        return p;
    }

    private static List<Map<String, Object>> rows(String header, String... lines) {
        // Every value stays a string, and a line with fewer values than the header throws
        // ArrayIndexOutOfBoundsException.
        String[] names = header.split(",");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String line : lines) {
            // LinkedHashMap keeps the header's column order in each row.
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            String[] values = line.split(",");
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The rows a node wrote to its output cache, in order. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> output(WorkFlowParameter p) {
        // The cache keys are row positions; iterating a cache gives no order, so a TreeMap puts
        // the rows back in key order.
        IgniteCache<Integer, String> cache = BaseIgniteUtil.getZkpIgniteClient().cache(p.getPluginCacheName());
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
        for (Cache.Entry<Integer, String> e : cache) {
            sorted.put(e.getKey(), e.getValue());
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String json : sorted.values()) {
            rows.add(JSON.parseObject(json, LinkedHashMap.class));
        }
        // Destroyed after reading, so output can be called once per node.
        cache.destroy();
        return rows;
    }

    private static String names(List<Map<String, Object>> rows) {
        List<Object> names = new ArrayList<Object>();
        for (Map<String, Object> row : rows) {
            // A row without a name field adds null to the list.
            names.add(row.get("name"));
        }
        return names.toString();
    }

    private static Map<String, String> source(ScratchDatabase db) {
        Map<String, String> map = new HashMap<String, String>();
        // Connects through the MariaDB driver under the MySQL type, at the scratch database's URL
        // prefix plus its name.
        map.put("db_type", "MySQL");
        map.put("db_drivename", "org.mariadb.jdbc.Driver");
        map.put("db_url", ScratchDatabase.URL + db.name);
        map.put("db_username", "weltedex");
        map.put("db_password", "weltedex");
        return map;
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

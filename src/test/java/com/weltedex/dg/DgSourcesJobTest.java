/*
 * Exercises the dg source, table, cluster, rule, check and settings providers against a live
 * Spring context, a MariaDB reached through the injected DataSource, and servers on the local
 * host. Each test takes a ten-character suffix from IDGenerator and appends it to every name it
 * creates, so repeated runs do not clash on names, tables or databases. Tables and databases made
 * with JdbcTemplate are dropped in finally blocks, while provider records are deleted only by the
 * column and error-log test and the cluster-node test. Cluster groups and data sources come from
 * DgWorkflowRunJobTest helpers shared with that class.
 */
package com.weltedex.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.provider.adapter.DBFactoryAdapterProviderImpl;
import com.weltedex.dg.provider.adapter.FileFactoryAdapterProviderImpl;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterGroupProvider;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.dubbo.interprovider.dg.IDgDbSourceProvider;
import com.weltedex.dubbo.interprovider.dg.IDgEsCheckProvider;
import com.weltedex.dubbo.interprovider.dg.IDgFileSourceProvider;
import com.weltedex.dubbo.interprovider.dg.IDgMqSourceProvider;
import com.weltedex.dubbo.interprovider.dg.IDgRuleManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgSqlCheckProvider;
import com.weltedex.dubbo.interprovider.dg.IDgSystemConfigureProvider;
import com.weltedex.dubbo.interprovider.dg.IDgTableColumnProvider;
import com.weltedex.dubbo.interprovider.dg.IDgTableProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowCategoryProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowErrordataLogProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.dg.DgClusterGroup;
import com.weltedex.entity.dg.DgClusterNode;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgFileSource;
import com.weltedex.entity.dg.DgMqSource;
import com.weltedex.entity.dg.DgRuleManager;
import com.weltedex.entity.dg.DgSystemConfigure;
import com.weltedex.entity.dg.DgTable;
import com.weltedex.entity.dg.DgTableColumn;
import com.weltedex.entity.dg.DgWorkflowCategory;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.init.InitReve;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
 * J20: the dg sources and their checks through the providers: a MariaDB source (connection test, its tables,
 * tables and columns registered and synced), an SSH file source (connection test) and CSV headers, an MQ source,
 * a cluster group with its node found in the Ignite cluster, rules, the SQL and ES checks of node settings, and the
 * settings records; the columns of one table and the error data of one workflow; MQ sources, cluster groups, rules
 * and (J21) workflow categories listed by name.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DgSourcesJobTest {

    /**
     * The raw pool is wrapped in JdbcTemplate to create and drop test tables and to read
     * dg_table_column rows directly, bypassing the providers.
     */
    @Autowired
    private DataSource dataSource;
    @Autowired
    private IDgDbSourceProvider dbSources;
    @Autowired
    private IDgTableProvider tables;
    @Autowired
    private IDgTableColumnProvider columns;
    @Autowired
    private IDgWorkflowErrordataLogProvider errorLogs;
    @Autowired
    private IDgFileSourceProvider fileSources;
    @Autowired
    private IDgMqSourceProvider mqSources;
    @Autowired
    private IDgClusterGroupProvider groups;
    @Autowired
    private IDgClusterNodeProvider nodes;
    @Autowired
    private IDgRuleManagerProvider rules;
    @Autowired
    private IDgSqlCheckProvider sqlCheck;
    @Autowired
    private IDgEsCheckProvider esCheck;
    @Autowired
    private IDgSystemConfigureProvider settings;
    @Autowired
    private IDatabaseManagerProvider databases;
    @Autowired
    private IDgWorkflowCategoryProvider categories;

    @Test
    public void sourcesTablesClusterRulesChecksAndSettings() throws Exception {
        // The first ten characters of a new ID form the run suffix; every source, table and record
        // name below ends with it.
        String run = IDGenerator.getID().substring(0, 10);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String table = "j20_t_" + run;
        // Three known columns give fixed expectations later: three registered fields in the order
        // id, name, note, then four after one is added.
        jdbc.execute("CREATE TABLE " + table + " (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL, note VARCHAR(10))");
        // The finally block drops the table even when an assertion fails part way.
        try {
            // DB source: saved with its password encrypted, found decrypted, connection test, tables, columns
            DgDbSource db = new DgDbSource();
            db.setName("db" + run);
            db.setSourceType("00000000");
            db.setIp("127.0.0.1");
            db.setPort("3306");
            db.setDatabaseName("weltedex");
            db.setUsername(ConfigHelper.getValue("jdbc.username"));
            db.setPassword(ConfigHelper.getValue("jdbc.password"));
            // save returns the new id; the record read back carries a URL built from IP, port and
            // database name, as the assertion after the password check shows.
            String dbId = dbSources.save(db);
            DgDbSource found = dbSources.findById(dbId);
            assertEquals(ConfigHelper.getValue("jdbc.password"), found.getPassword());
            assertTrue(found.getUrl().startsWith("jdbc:mysql://127.0.0.1:3306/weltedex"));
            DgDbSource sameName = new DgDbSource();
            sameName.setName(db.getName());
            // A record holding only a taken name reports a clash, while the saved record itself,
            // which carries its own id, does not.
            assertTrue(dbSources.checkName(sameName));
            assertFalse(dbSources.checkName(found));
            // The adapter is created with new rather than injected; getConn returns true when it
            // can open a connection with the read-back password.
            assertTrue(new DBFactoryAdapterProviderImpl().getConn(found));
            List<String> names = new ArrayList<>();
            // getTab lists the tables of the source's database, so the table created above must
            // appear among the names.
            for (DBTableInfo info : dbSources.getTab(found, dbId)) {
                names.add(info.getTableName());
            }
            assertTrue(names.contains(table));
            DgTable registered = new DgTable();
            registered.setDbSourceId(dbId);
            registered.setTableName(table);
            // Registering the table also stores its columns in dg_table_column, which the
            // GROUP_CONCAT query below reads by table id.
            assertEquals("success", tables.saveBatchTables(registered));
            Map<String, Object> bySource = new HashMap<>();
            bySource.put("dbSourceId", dbId);
            List<DgTable> list = tables.findByMap(bySource);
            // The source id is new in this run, so exactly the one registered table is expected.
            assertEquals(1, list.size());
            String tableId = list.get(0).getId();
            // Casting sort_order to UNSIGNED sorts it numerically, so a tenth column would follow
            // the ninth instead of the first; here it yields id,name,note, the table's own order.
            assertEquals("id,name,note", jdbc.queryForObject(
                    "SELECT GROUP_CONCAT(field ORDER BY CAST(sort_order AS UNSIGNED)) FROM dg_table_column WHERE table_id = ?",
                    String.class, tableId));
            jdbc.execute("ALTER TABLE " + table + " ADD COLUMN extra INT");
            // sync re-reads the live table; with extra added the stored column count goes from 3
            // to 4.
            assertTrue(tables.sync(tableId));
            assertEquals(Integer.valueOf(4), jdbc.queryForObject("SELECT COUNT(*) FROM dg_table_column WHERE table_id = ?",
                    Integer.class, tableId));

            // file source: SSH connection test, wrong password refused; CSV headers
            DgFileSource ssh = new DgFileSource();
            ssh.setName("ssh" + run);
            ssh.setSourceType("00000104");
            ssh.setIp("127.0.0.1");
            ssh.setPort("2222");
            ssh.setUsername("weltedex");
            ssh.setPassword("weltedex");
            ssh.setFileDir("/");
            // Saved and read back in one step; only the password round trip is checked here, not a
            // URL.
            DgFileSource sshFound = fileSources.findById(fileSources.save(ssh));
            assertEquals("weltedex", sshFound.getPassword());
            DgFileSource sameFileName = new DgFileSource();
            sameFileName.setName(ssh.getName());
            assertTrue(fileSources.checkName(sameFileName));
            // checkConn logs in with the record's type, address and credentials; the same found
            // record is then changed in place to test refusals.
            FileFactoryAdapterProviderImpl files = new FileFactoryAdapterProviderImpl();
            assertTrue(files.checkConn(sshFound));
            sshFound.setPassword("wrong");
            assertFalse(files.checkConn(sshFound));
            // Switching type and port while the password is still wrong must also fail; restoring
            // the password then succeeds, so both local servers accept the same account.
            sshFound.setSourceType("00000102");
            sshFound.setPort("2121");
            assertFalse("FTP, wrong password", files.checkConn(sshFound));
            sshFound.setPassword("weltedex");
            assertTrue(files.checkConn(sshFound));
            // A temporary file with a header row and one data row; getHeaders must return only the
            // names from the first line, in order.
            File csv = File.createTempFile("j20", ".csv");
            Files.write(csv.toPath(), "id,name,amount\n1,a,1.5\n".getBytes(StandardCharsets.UTF_8));
            // The query map passes the format, whether pathName is a directory, and the path, all
            // as strings.
            Map<String, String> headerQuery = new HashMap<>();
            headerQuery.put("fileFormat", "csv");
            headerQuery.put("isDir", "false");
            headerQuery.put("pathName", csv.getPath());
            List<String> headers = new ArrayList<>();
            for (DataColumn column : fileSources.getHeaders(headerQuery)) {
                headers.add(column.getFieldName());
            }
            assertEquals("[id, name, amount]", headers.toString());
            csv.delete();

            // MQ source
            DgMqSource mq = new DgMqSource();
            mq.setMqName("mq" + run);
            // Unlike the other providers, the MQ checkName takes the bare name and returns true
            // when a source of that name exists.
            mqSources.save(mq);
            assertTrue(mqSources.checkName("mq" + run));
            assertFalse(mqSources.checkName("none" + run));

            // cluster group and node: the node of this JVM is found in the Ignite cluster
            String groupId = DgWorkflowRunJobTest.clusterGroup(groups, nodes, run);
            assertTrue(groups.checkName("group" + run));
            // checkClusterNodes compares the stored nodes with the live cluster; the node just
            // saved must keep both statuses at 1 afterwards.
            assertTrue(nodes.checkClusterNodes());
            Map<String, Object> byGroup = new HashMap<>();
            byGroup.put("groupId", groupId);
            DgClusterNode node = nodes.findByMap(byGroup).get(0);
            assertEquals("1", node.getStatus());
            assertEquals("1", node.getClusterStatus());
            assertNotNull(nodes.getClusterNodeDetail("127.0.0.1"));
            assertNull(nodes.getClusterNodeDetail("127.0.0.2"));
            // Deleting a group that still holds its node is expected to return false.
            assertFalse(groups.deleteById(groupId));

            // rules
            assertTrue(rules.getBasicRuleList().size() > 0);
            DgRuleManager rule = new DgRuleManager();
            rule.setName("rule" + run);
            rules.save(rule);
            assertTrue(rules.checkName("rule" + run));

            // SQL check of a DB node's settings (db-module data source), and of a table that does not exist
            String dsId = DgWorkflowRunJobTest.database(databases, run);
            // The settings name the test table and one query field, name, with the eq condition;
            // checkSql returns true because both exist.
            DBInsertSet insert = JSON.parseObject("{\"dbType\":\"00000000\",\"dataSourceId\":\"" + dsId + "\",\"tableName\":\""
                    + table + "\",\"queryBuilderList\":[{\"fieldName\":\"name\",\"condition\":\"eq\"}]}", DBInsertSet.class);
            assertTrue(sqlCheck.checkSql(insert));
            // Only the table name changes, so the false result comes from the missing table alone.
            insert.setTableName(table + "_none");
            assertFalse(sqlCheck.checkSql(insert));

            // ES check of an index node's settings, over the log index as the start chain makes it
            new InitReve().initES();
            DatabaseManager es = new DatabaseManager();
            es.setName("es" + run);
            es.setCode("es" + run);
            es.setType("00000200");
            es.setIp(ConfigHelper.getValue("ip"));
            es.setPort(ConfigHelper.getValue("port"));
            es.setDataBaseName(ConfigHelper.getValue("es_index"));
            es.setClusterName(ConfigHelper.getValue("es_cluster"));
            // The index server is registered as a database-module record; address, index and
            // cluster name all come from configuration.
            String esId = databases.save(es);
            // A term query for status 2 against the dg_workflow_run_log type; checkEs must accept
            // these settings.
            ElasticSelectSet select = JSON.parseObject("{\"dbType\":\"00000200\",\"dataSourceId\":\"" + esId
                    + "\",\"docType\":\"dg_workflow_run_log\",\"queryBuilderList\":[{\"fieldName\":\"status\",\"condition\":\"term\","
                    + "\"value\":\"2\"}]}", ElasticSelectSet.class);
            assertTrue(esCheck.checkEs(select));

            // settings
            DgSystemConfigure setting = new DgSystemConfigure();
            setting.setName("setting" + run);
            // The id returned by save finds the same record with its name.
            String settingId = settings.save(setting);
            assertEquals("setting" + run, settings.findById(settingId).getName());
            assertEquals("", settings.getLicence());
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS " + table);
        }
    }

    /**
     * Copies one table's definition from one MariaDB source into another and compares every column
     * type, including unsigned, ENUM and SET values, DATE and DECIMAL scale.
     */
    @Test
    public void aTableIsCreatedInAnotherMariaDbSourceWithItsColumnTypes() throws Exception {
        String run = IDGenerator.getID().substring(0, 10);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        String table = "j20_d_" + run;
        String target = "j20_target_" + run;
        // The source table has no primary key and uses types whose full text, such as
        // ENUM('low','very high') and DECIMAL(12,3), must survive the copy exactly.
        jdbc.execute("CREATE TABLE " + table + " (id INT UNSIGNED NOT NULL, made DATETIME NOT NULL, born DATE,"
                + " grade ENUM('low','very high') NOT NULL, tags SET('x','y'), amount DECIMAL(12,3))");
        // A whole new database acts as the second source; the finally block drops it after the
        // table.
        jdbc.execute("CREATE DATABASE " + target);
        try {
            DgDbSource[] found = new DgDbSource[2];
            String[] databases = {"weltedex", target};
            // Index 0 points at the main database and index 1 at the new one; both share the same
            // server and credentials.
            for (int i = 0; i < 2; i++) {
                DgDbSource db = new DgDbSource();
                db.setName("db" + i + run);
                db.setSourceType("00000000");
                db.setIp("127.0.0.1");
                db.setPort("3306");
                db.setDatabaseName(databases[i]);
                db.setUsername(ConfigHelper.getValue("jdbc.username"));
                db.setPassword(ConfigHelper.getValue("jdbc.password"));
                found[i] = dbSources.findById(dbSources.save(db));
            }
            // saveTable creates each named table of the first source inside the second and returns
            // this success text.
            assertEquals("创建成功", dbSources.saveTable(found[0], found[1], new String[] {table}));
            // COLUMN_TYPE values are joined in ordinal order, so equal strings mean the same types
            // in the same positions; column names are not compared.
            String types = "SELECT GROUP_CONCAT(COLUMN_TYPE ORDER BY ORDINAL_POSITION) FROM information_schema.COLUMNS"
                    + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
            assertEquals(jdbc.queryForObject(types, String.class, "weltedex", table),
                    jdbc.queryForObject(types, String.class, target, table));
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS " + table);
            jdbc.execute("DROP DATABASE IF EXISTS " + target);
        }
    }

    /**
     * Two column records and two error logs are saved with distinct keys, so each lookup must
     * return only the one asked for.
     */
    @Test
    public void theColumnsOfOneTableAndTheErrorDataOfOneWorkflowAreFound() throws Exception {
        String run = IDGenerator.getID().substring(0, 10);
        List<DgTableColumn> saved = new ArrayList<>();
        List<DgWorkflowErrordataLog> errors = new ArrayList<>();
        try {
            for (String name : new String[]{"a" + run, "b" + run}) {
                DgTableColumn column = new DgTableColumn();
                column.setTableId(name);
                column.setField("f");
                columns.save(column);
                // The entity is kept after save because its id, read in the assertions and the
                // cleanup, is expected to be set on it by save.
                saved.add(column);
                DgWorkflowErrordataLog error = new DgWorkflowErrordataLog();
                error.setWorkflowCode("wf_" + name);
                errorLogs.save(error);
                errors.add(error);
            }
            Map<String, Object> byTable = new HashMap<>();
            // Table id "a" plus suffix matches only the first of the two columns saved.
            byTable.put("tableId", "a" + run);
            List<DgTableColumn> found = columns.findByMap(byTable);
            assertEquals(1, found.size());
            assertEquals(saved.get(0).getId(), found.get(0).getId());
            Map<String, Object> byWorkflow = new HashMap<>();
            byWorkflow.put("workflowCode", "wf_b" + run);
            assertEquals(errors.get(1).getId(), errorLogs.findByMap(byWorkflow).get(0).getId());
            // Page 1 of size 10; the total must count only the single log of workflow "wf_b" plus
            // suffix.
            Page page = new Page();
            page.setPageNum(1);
            page.setPageSize(10);
            assertEquals(1, errorLogs.findByPage(page, byWorkflow).getTotal());
        } finally {
            // Every saved record is deleted by id whether or not the assertions passed.
            for (DgTableColumn column : saved) {
                columns.deleteById(column.getId());
            }
            for (DgWorkflowErrordataLog error : errors) {
                errorLogs.deleteById(error.getId());
            }
        }
    }

    /**
     * A node stored as started at an address outside the cluster must have its cluster status set
     * to 0 by checkClusterNodes.
     */
    @Test
    public void aStartedNodeThatLeftTheClusterIsMarkedDown() throws Exception {
        DgClusterNode node = new DgClusterNode();
        node.setName("gone" + IDGenerator.getID().substring(0, 10));
        node.setIp("127.0.0.2");
        // Both statuses start at 1, so only the membership check can turn the cluster status to 0.
        node.setStatus("1");
        node.setClusterStatus("1");
        String id = nodes.save(node);
        try {
            assertTrue(nodes.checkClusterNodes());
            assertEquals("0", nodes.findById(id).getClusterStatus());
        } finally {
            nodes.deleteById(id);
        }
    }

    /**
     * Builds a one-entry filter map for the findByMap and findByPage lookups below.
     */
    private static Map<String, Object> by(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void listsAskedForByNameHoldOnlyThatName() throws Exception {
        String run = IDGenerator.getID().substring(0, 10);
        // Names of each pair differ in one letter after the prefix; a lookup that ignored the name
        // would return at least two, so a count of 1 shows the filter is applied.
        for (String which : new String[]{"a", "b"}) {
            DgMqSource mq = new DgMqSource();
            mq.setMqName("mq" + which + run);
            mqSources.save(mq);
            DgClusterGroup group = new DgClusterGroup();
            group.setGroupName("group" + which + run);
            groups.save(group);
            DgRuleManager rule = new DgRuleManager();
            rule.setName("rule" + which + run);
            rules.save(rule);
            DgWorkflowCategory category = new DgWorkflowCategory();
            category.setCategoryName("category" + which + run);
            categories.save(category);
        }
        Page page = new Page();
        page.setPageNum(1);
        page.setPageSize(10);
        // For MQ sources the page result is checked by its rows, for the other kinds by its total.
        assertEquals(1, mqSources.findByMap(by("mqName", "mqa" + run)).size());
        assertEquals(1, mqSources.findByPage(page, by("mqName", "mqa" + run)).getRows().size());
        assertEquals(1, groups.findByMap(by("groupName", "groupa" + run)).size());
        assertEquals(1, groups.findByPage(page, by("groupName", "groupa" + run)).getTotal());
        assertEquals(1, rules.findByMap(by("name", "rulea" + run)).size());
        assertEquals(1, rules.findByPage(page, by("name", "rulea" + run)).getTotal());
        assertEquals(1, categories.findByMap(by("categoryName", "categorya" + run)).size());
        assertEquals(1, categories.findByPage(page, by("categoryName", "categorya" + run)).getTotal());
    }
}

/*
 * Walks the etl providers over a scratch database with two tables. It saves a source, checks its
 * name clash test and password round trip, registers both tables with their columns and resyncs
 * after adding a column. It creates a cluster group and node, starts the node and checks it
 * against the Ignite cluster. It also saves rules, runs a SQL filter check and an index query
 * check, and saves and deletes a setting. Two smaller tests check that a source keeps the id it
 * was given and that the cluster check marks offline a started node it cannot find. The scratch
 * database, or in the smaller tests the saved row, is dropped or deleted in a finally block.
 */
package com.weltedex.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterGroupProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterNodeProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlDbSourceProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlEsCheckProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlRuleManagerProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlSqlCheckProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlTableColumnProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlTableProvider;
import com.weltedex.dubbo.interprovider.etl.ISystemConfigureProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.etl.EtlClusterGroup;
import com.weltedex.entity.etl.EtlClusterNode;
import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.entity.etl.EtlRuleManager;
import com.weltedex.entity.etl.EtlTable;
import com.weltedex.entity.etl.EtlTableColumn;
import com.weltedex.entity.etl.SystemConfigure;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.init.InitReve;
import com.weltedex.workflow.workflowui.base.UIQueryBuilder;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J22: the etl module's sources, tables and their columns, cluster groups and nodes, rules, SQL and
 * index checks and settings, through the providers of the Spring context the server loads, over
 * the MariaDB and Elasticsearch hosts of scripts/hosts.sh.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class EtlSourcesJobTest {

    @Autowired
    private IEtlDbSourceProvider dbSources;
    @Autowired
    private IEtlTableProvider tables;
    @Autowired
    private IEtlTableColumnProvider columns;
    @Autowired
    private IEtlClusterGroupProvider groups;
    @Autowired
    private IEtlClusterNodeProvider nodes;
    @Autowired
    private IEtlRuleManagerProvider rules;
    @Autowired
    private IEtlSqlCheckProvider sqlChecks;
    @Autowired
    private IEtlEsCheckProvider esChecks;
    @Autowired
    private ISystemConfigureProvider settings;
    @Autowired
    private IDatabaseManagerProvider managers;

    @Test
    public void sourcesTablesClustersRulesChecksAndSettings() throws Exception {
        ScratchDatabase db = new ScratchDatabase("etl_j22",
                "CREATE TABLE {db}.city (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL)",
                "CREATE TABLE {db}.road (id INT, len DOUBLE)");
        try {
            // a MySQL source: the password is stored encrypted and read back plain
            EtlDbSource source = new EtlDbSource();
            source.setName(db.name);
            // Source type "00000000" is the same code the SQL check below sets as its db type.
            source.setSourceType("00000000");
            source.setIp("127.0.0.1");
            source.setPort("3306");
            source.setDatabaseName(db.name);
            source.setUsername("weltedex");
            source.setPassword("weltedex");
            String sourceId = dbSources.save(source);
            EtlDbSource probe = new EtlDbSource();
            probe.setName(db.name);
            // checkName answers true here because a source with this name now exists; the probe
            // carries only the name.
            assertTrue(dbSources.checkName(probe));
            assertEquals("weltedex", dbSources.findById(sourceId).getPassword());
            // Read straight from the database, the password column differs from the plain text
            // that findById gave back above.
            assertNotEquals("weltedex", db.column("SELECT password FROM weltedex.etl_db_source WHERE id = '" + sourceId + "'").get(0));

            // its tables with their columns, read from the database; sync reads them again
            EtlTable batch = new EtlTable();
            batch.setDbSourceId(sourceId);
            // Table names go in as one comma-separated string, and one table row is saved per
            // name, so two rows come back for the source.
            batch.setTableName("city,road");
            assertEquals("success", tables.saveBatchTables(batch));
            Map<String, Object> bySource = new HashMap<String, Object>();
            bySource.put("dbSourceId", sourceId);
            List<EtlTable> saved = tables.findByMap(bySource);
            assertEquals(2, saved.size());
            // The two rows may come back in either order, so city is picked by name.
            EtlTable city = saved.get(0).getTableName().equals("city") ? saved.get(0) : saved.get(1);
            assertEquals("[id, name]", fields(city.getId()).toString());
            db.sql("ALTER TABLE {db}.city ADD founded DATE");
            // sync rereads the table from the database, so the added column founded joins the
            // sorted list.
            assertTrue(tables.sync(city.getId()));
            assertEquals("[founded, id, name]", fields(city.getId()).toString());

            // a cluster group with this machine's node, started and found in the Ignite cluster
            EtlClusterGroup group = new EtlClusterGroup();
            group.setName("g_" + IDGenerator.getID());
            String groupId = groups.save(group);
            assertTrue(groups.checkName(group.getName()));
            EtlClusterNode node = new EtlClusterNode();
            node.setIp("127.0.0.1");
            node.setGroupId(groupId);
            node.setStatus("0");
            String nodeId = nodes.save(node);
            assertTrue(nodes.checkName("127.0.0.1", groupId));
            // deleteById returns false while the group still has a node, and the group stays.
            assertFalse("a group with nodes is kept", groups.deleteById(groupId));
            // updateStart sets the node's status to "1", which the query by group and status then
            // finds.
            assertTrue(nodes.updateStart(nodeId));
            Map<String, Object> started = new HashMap<String, Object>();
            started.put("groupId", groupId);
            started.put("status", "1");
            assertEquals(1, nodes.findByMap(started).size());
            // This machine's node is a member of the Ignite cluster, so the check sets its cluster
            // status to "1".
            assertTrue(nodes.checkClusterNodes());
            assertEquals("1", nodes.findById(nodeId).getClusterStatus());
            assertNotNull(nodes.getClusterNodeDetail("127.0.0.1"));

            // rules: a named rule, and the basic rules of the rule file
            EtlRuleManager rule = new EtlRuleManager();
            rule.setName("r_" + IDGenerator.getID());
            // The id from save is set on the rule, so checkName can tell the rule itself from
            // another rule with the same name.
            rule.setId(rules.save(rule));
            EtlRuleManager other = new EtlRuleManager();
            other.setName(rule.getName());
            assertTrue(rules.checkName(other));
            assertFalse("a rule does not clash with itself", rules.checkName(rule));
            assertFalse(rules.getBasicRuleList().isEmpty());

            // checks: a SQL filter over a table of a registered source; an index query
            DBInsertSet insert = new DBInsertSet();
            insert.setDbType("00000000");
            // The scratch database, registered through the database manager provider, gives the
            // source id the check connects by.
            insert.setDataSourceId(db.register(managers));
            insert.setTableName("city");
            UIQueryBuilder condition = new UIQueryBuilder();
            condition.setFieldName("name");
            // An eq condition on an existing column passes, and the same condition on a missing
            // column fails the check.
            condition.setCondition("eq");
            insert.setQueryBuilderList(Collections.singletonList(condition));
            assertTrue(sqlChecks.checkSql(insert));
            condition.setFieldName("no_such_column");
            assertFalse(sqlChecks.checkSql(insert));
            // The index source below is built from the same port, index and cluster settings the
            // server reads.
            new InitReve().initES();
            DatabaseManager es = new DatabaseManager();
            es.setName("es_" + IDGenerator.getID());
            // Type "00000200" is used both for the managed source and as the select's db type.
            es.setType("00000200");
            es.setIp("127.0.0.1");
            es.setPort(ConfigHelper.getValue("port"));
            es.setDataBaseName(ConfigHelper.getValue("es_index"));
            es.setClusterName(ConfigHelper.getValue("es_cluster"));
            ElasticSelectSet select = new ElasticSelectSet();
            select.setDbType("00000200");
            select.setDataSourceId(managers.save(es));
            select.setDocType("etl_workflow_run_log");
            // An empty condition list queries the etl_workflow_run_log type with no filter.
            select.setQueryBuilderList(new ArrayList<>());
            assertTrue(esChecks.checkEs(select));

            // settings: the provider reaches its mapper
            SystemConfigure setting = new SystemConfigure();
            // An empty setting is enough to check save, find, delete and null after delete.
            String settingId = settings.save(setting);
            assertNotNull(settings.findById(settingId));
            assertTrue(settings.deleteById(settingId));
            assertNull(settings.findById(settingId));

            assertTrue(tables.deleteById(city.getId()));
            // The table's column rows go with it, so fields finds none for its id.
            assertTrue(fields(city.getId()).isEmpty());
        } finally {
            db.drop();
        }
    }

    /** A source saved with an id of its own is found again by the id that save returns. */
    @Test
    public void aSourceSavedWithItsOwnIdReturnsThatId() throws Exception {
        EtlDbSource source = new EtlDbSource();
        // The id is set before save, and save must return it rather than a generated one.
        source.setId("own" + IDGenerator.getID());
        source.setName("own_" + IDGenerator.getID());
        source.setSourceType("00000000");
        source.setIp("127.0.0.1");
        source.setPort("3306");
        source.setDatabaseName("weltedex");
        source.setUsername("weltedex");
        source.setPassword("weltedex");
        String id = dbSources.save(source);
        try {
            assertEquals(source.getId(), id);
            assertNotNull(dbSources.findById(id));
        } finally {
            // Deleted by the given id in finally, so a failed assert still leaves no row.
            dbSources.deleteById(source.getId());
        }
    }

    /** A started node that is no longer in the Ignite cluster is marked offline by the cluster check. */
    @Test
    public void aStartedNodeMissingFromTheClusterGoesOffline() throws Exception {
        EtlClusterNode node = new EtlClusterNode();
        // Saved already started (status 1) and online (cluster status 1), at an ip the cluster
        // check then does not find.
        node.setIp("192.0.2.1");
        node.setGroupId("g_" + IDGenerator.getID());
        node.setStatus("1");
        node.setClusterStatus("1");
        String nodeId = nodes.save(node);
        try {
            assertTrue(nodes.checkClusterNodes());
            // The check turned this node's cluster status to "0".
            assertEquals("0", nodes.findById(nodeId).getClusterStatus());
        } finally {
            nodes.deleteById(nodeId);
        }
    }

    /**
     * Returns the field names of a table's column rows sorted, so city reads [founded, id, name]
     * whatever order the provider returns.
     */
    private List<String> fields(String tableId) throws Exception {
        Map<String, Object> byTable = new HashMap<String, Object>();
        byTable.put("tableId", tableId);
        List<String> names = new ArrayList<String>();
        for (EtlTableColumn column : columns.findByMap(byTable)) {
            names.add(column.getField());
        }
        Collections.sort(names);
        return names;
    }
}

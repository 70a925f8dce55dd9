/*
 * Registers real MariaDB and PostgreSQL databases as managers and walks each through the metadata
 * chain: connection check, table listing, metadata under a metadata type, and a first version with
 * its columns. It then copies the structure into an ES index as new metadata and counts rows with
 * TableDataCountJob. The one test creates its own database and table over raw JDBC with execute(),
 * then runs check() once per database. Everything created is recorded in the id lists as it is
 * made, and tearDown removes it, metadata first. DataExportImportJobTest reuses the static
 * execute(), manager() and PG_URL.
 */
package com.weltedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.job.TableDataCountJob;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataTypeProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseTableDataCountProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataType;
import com.weltedex.entity.db.DatabaseMetaDataVersion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J13: an external MariaDB (type MySQL) and PostgreSQL (type Greenplum) database of scripts/hosts.sh are
 * registered, their connection tested, a table of each read into metadata of a metadata type with a first
 * version and its columns, its fields mapped to ES types and copied into an ES index as a new metadata, and its
 * rows counted by TableDataCountJob.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class DatabaseRegistrationJobTest {

    /**
     * The MariaDB URL names no database, so statements qualify tables with the database name. The
     * PostgreSQL URL points at the fixed weltedex_pg database.
     */
    static final String MARIADB_URL = "jdbc:mariadb://127.0.0.1:3306/";
    static final String PG_URL = "jdbc:postgresql://127.0.0.1:5432/weltedex_pg";

    @Autowired
    private IDatabaseManagerProvider managers;
    @Autowired
    private IDatabaseMetaDataProvider metaData;
    @Autowired
    private IDatabaseMetaDataTypeProvider metaDataTypes;
    @Autowired
    private IDatabaseMetaDataVersionProvider versions;
    @Autowired
    private IDatabaseMetaDataRdbmsInfoProvider fields;
    @Autowired
    private IDatabaseTableDataCountProvider counts;

    /**
     * These lists collect what the test creates so tearDown can remove it. cleanup holds "url|sql"
     * strings and esIndexes holds index names.
     */
    private final List<String> managerIds = new ArrayList<String>();
    private final List<String> metaDataIds = new ArrayList<String>();
    private final List<String> typeIds = new ArrayList<String>();
    private final List<String> cleanup = new ArrayList<String>();
    private final List<String> esIndexes = new ArrayList<String>();

    /**
     * Loads the PostgreSQL driver for a jdbc:postgresql URL and the MariaDB driver for any other.
     * It then runs the statements in order as user weltedex. The first failing statement throws,
     * and the connection and statement are closed either way.
     */
    static void execute(String url, String... sql) throws Exception {
        Class.forName(url.startsWith("jdbc:postgresql") ? "org.postgresql.Driver" : "org.mariadb.jdbc.Driver");
        try (Connection conn = DriverManager.getConnection(url, "weltedex", "weltedex");
             Statement st = conn.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }

    /** A manager of the type on 127.0.0.1, saved through the provider. */
    static DatabaseManager manager(String type, String port, String database, String password) {
        // The name carries a generated id, and the code is set to the same string. The object is
        // returned unsaved; callers save it.
        DatabaseManager dm = new DatabaseManager();
        dm.setName("j13-" + IDGenerator.getID());
        dm.setCode(dm.getName());
        dm.setType(type);
        dm.setIp("127.0.0.1");
        dm.setPort(port);
        dm.setDataBaseName(database);
        dm.setUserName("weltedex");
        dm.setPassWord(password);
        return dm;
    }

    @After
    public void tearDown() throws Exception {
        // All metadata ids go in one call, joined by commas, before the managers and the type they
        // refer to are deleted.
        if (!metaDataIds.isEmpty()) {
            metaData.deleteByIds(String.join(",", metaDataIds));
        }
        for (String id : managerIds) {
            managers.deleteByIds(id);
        }
        for (String id : typeIds) {
            metaDataTypes.deleteById(id);
        }
        // Each entry is split at its first '|' only (limit 2), so the SQL part may itself contain
        // '|'. For example, MARIADB_URL + "|DROP DATABASE j13_x" yields the URL and the DROP
        // statement.
        for (String c : cleanup) {
            String[] urlAndSql = c.split("\\|", 2);
            execute(urlAndSql[0], urlAndSql[1]);
        }
        // The ES manager's database name is used as its index name, so that index is deleted over
        // HTTP.
        for (String index : esIndexes) {
            IndexManagementJobTest.http("DELETE", "/" + index, null);
        }
    }

    @Test
    public void registerReadAndCountMariaDbAndPostgreSql() throws Exception {
        // A lowercased generated id makes the database and table names differ between runs. Each
        // cleanup entry is added right after its create statements succeed.
        String suffix = IDGenerator.getID().toLowerCase();
        String mariaDb = "j13_" + suffix;
        execute(MARIADB_URL, "CREATE DATABASE " + mariaDb,
                "CREATE TABLE " + mariaDb + ".city (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL, founded DATE)",
                "INSERT INTO " + mariaDb + ".city VALUES (1, 'Lyon', NULL), (2, 'Gent', NULL), (3, 'Turku', NULL)");
        cleanup.add(MARIADB_URL + "|DROP DATABASE " + mariaDb);
        String pgTable = "river_" + suffix;
        execute(PG_URL, "CREATE TABLE " + pgTable + " (id INT PRIMARY KEY, name VARCHAR(40), length_km NUMERIC(8,1))",
                "INSERT INTO " + pgTable + " VALUES (1, 'Rhone', 813), (2, 'Schelde', 350)");
        cleanup.add(PG_URL + "|DROP TABLE " + pgTable);

        DatabaseMetaDataType type = new DatabaseMetaDataType();
        type.setName("j13-" + suffix);
        String typeId = metaDataTypes.save(type);
        typeIds.add(typeId);

        // Both databases go through the same check with the same metadata type. The arguments are
        // the table, its expected row count (3 and 2, from the inserts above), its columns in
        // order, and the field type expected for the name column.
        check(manager("00000000", "3306", mariaDb, "weltedex"), "city", typeId, 3,
                new String[] {"id", "name", "founded"}, "VARCHAR");
        check(manager("00000005", "5432", "weltedex_pg", "weltedex"), pgTable, typeId, 2,
                new String[] {"id", "name", "length_km"}, "VARCHAR");
    }

    private void check(DatabaseManager dm, String table, String typeId, int rows, String[] columns, String nameType)
            throws Exception {
        String id = managers.save(dm);
        managerIds.add(id);
        // Reading the manager back checks that the password comes back as given and that a
        // connection URL was filled in.
        DatabaseManager stored = managers.findById(id);
        assertEquals("weltedex", stored.getPassWord());
        assertNotNull(stored.getUrl());
        assertTrue(dm.getType(), managers.checkDataSourceAvailable(id));
        // The table list is fetched 30 times and must contain the table every time, so repeated
        // getTables calls must keep working.
        for (int i = 0; i < 30; i++) {
            assertTrue("getTables call " + i, managers.getTables(id).contains(table));
        }

        DatabaseMetaData md = new DatabaseMetaData();
        md.setName(table);
        md.setTableName(table);
        md.setStorageManagerId(id);
        md.setMetaDataTypeId(typeId);
        String mdId = metaData.save(md);
        metaDataIds.add(mdId);
        // Saving the same table for the same manager a second time returns null instead of an id.
        // Once registered, the table no longer appears in getTables.
        assertNull("a table is registered once per database", metaData.save(md));
        assertFalse(managers.getTables(id).contains(table));
        assertEquals(typeId, metaData.findMetaDataTypeByMetadataId(mdId).get(0).getId());

        // saveAndImport creates the first version, "V1.0", with one field per column in table
        // order. The primary key id is flagged as key, and name gets the type passed in.
        assertTrue(versions.saveAndImport(mdId));
        List<DatabaseMetaDataVersion> vs = versions.findByMetaDataId(mdId);
        assertEquals(1, vs.size());
        assertEquals("V1.0", vs.get(0).getVersion());
        List<DatabaseMetaDataRdbmsInfo> infos = fields.findByMetaDataVersionId(vs.get(0).getId());
        assertEquals(java.util.Arrays.asList(columns),
                infos.stream().map(DatabaseMetaDataRdbmsInfo::getFieldName).collect(Collectors.toList()));
        DatabaseMetaDataRdbmsInfo key = infos.get(0);
        assertEquals("true", key.getIsKey());
        assertEquals(nameType, infos.get(1).getFieldType());

        // getProperty reads the table's fields for the ES copy, with id given the type INTEGER;
        // the raw List is cast per element.
        List property = versions.getProperty(id, table);
        assertEquals("INTEGER", ((DatabaseMetaDataRdbmsInfo) property.get(0)).getFieldType());
        // A second manager on port 9300 is used for ES. Its database name, a fresh lowercased id,
        // becomes the index name, and it is added to both cleanup lists. The test reads es.getId()
        // and esMd.getId() after the save calls, so it relies on those calls setting the id on the
        // object passed in.
        DatabaseManager es = manager("00000200", "9300", "j13_" + IDGenerator.getID().toLowerCase(), "weltedex");
        es.setClusterName("weltedex-es");
        es.setShards(1);
        es.setReplicas(0);
        managerIds.add(managers.save(es));
        esIndexes.add(es.getDataBaseName());
        DatabaseMetaData esMd = new DatabaseMetaData();
        esMd.setName(table);
        esMd.setTableName(table);
        esMd.setStorageManagerId(es.getId());
        esMd.setMetaDataTypeId(typeId);
        assertEquals(true, versions.saveRdbmsTableStructureToEs(mdId, esMd, property).get("result"));
        metaDataIds.add(esMd.getId());
        // The copied metadata's first version must hold one field per source column, 3 for either
        // table here. The index mapping must name each column as a JSON key that opens an object.
        assertEquals(columns.length, fields.findByMetaDataVersionId(versions.findByMetaDataId(esMd.getId()).get(0).getId()).size());
        String mapping = IndexManagementJobTest.get("/" + es.getDataBaseName() + "/_mapping");
        for (String column : columns) {
            assertTrue(mapping, mapping.contains("\"" + column + "\":{"));
        }

        // The count job is run directly with a null context. Afterwards the count stored for this
        // metadata must match the rows inserted: 3 for city and 2 for the river table.
        new TableDataCountJob().execute(null);
        assertNotNull(dm.getType(), counts.findById(mdId));
        assertEquals(rows, counts.findById(mdId).getRecords());
    }
}

/*
 * Test fixture that creates a new MariaDB database over JDBC, with a "city" table holding three
 * rows, and then registers that database through the providers. The registration runs in order: a
 * database manager, then table metadata that points to the manager's id, then an imported version
 * of that metadata. The three id fields expose these records to the tests. Its two JDBC helpers
 * each open their own connection with the same credentials.
 */
package com.weltedex.db;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A table "city" with three rows in a new MariaDB database of the hosts' server, registered as a
 * MySQL data source ("00000000") with its metadata and version V1.0, through the providers. The
 * database is kept: the row count job of J13 counts every registered table.
 */
final class MariaDbTable {

    /**
     * The URL names no database, so every statement qualifies its table with the database name.
     */
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/";

    /**
     * The generated id makes each instance's database name unique.
     */
    final String database = "jdb_" + IDGenerator.getID().toLowerCase();
    String managerId;
    String metaDataId;
    String versionId;

    MariaDbTable(IDatabaseManagerProvider managers, IDatabaseMetaDataProvider metaData,
                 IDatabaseMetaDataVersionProvider versions) throws Exception {
        // The statements run in this order on one connection: the database must exist before the
        // table, and the table before its rows.
        sql("CREATE DATABASE " + database,
                "CREATE TABLE " + database + ".city (id INT PRIMARY KEY, name VARCHAR(40))",
                "INSERT INTO " + database + ".city VALUES (1, 'Lyon'), (2, 'Gent'), (3, 'Turku')");
        DatabaseManager dm = new DatabaseManager();
        dm.setName(database);
        dm.setCode("00000000");
        dm.setType("00000000");
        dm.setIp("127.0.0.1");
        dm.setPort("3306");
        dm.setDataBaseName(database);
        dm.setUserName("weltedex");
        dm.setPassWord("weltedex");
        // The manager's id links the metadata below to this database.
        managerId = managers.save(dm);
        DatabaseMetaData md = new DatabaseMetaData();
        md.setName("city");
        md.setTableName("city");
        md.setStorageManagerId(managerId);
        metaDataId = metaData.save(md);
        assertNotNull(metaDataId);
        // saveAndImport must succeed before a version can be looked up. The first version found
        // for the metadata is the one whose id is kept.
        assertTrue(versions.saveAndImport(metaDataId));
        versionId = versions.findByMetaDataId(metaDataId).get(0).getId();
    }

    /**
     * Opens a new connection for each call and runs the statements in order. JDBC connections
     * auto-commit by default, so each statement takes effect on its own. An exception stops the
     * remaining statements.
     */
    void sql(String... statements) throws Exception {
        try (Connection conn = DriverManager.getConnection(URL, "weltedex", "weltedex");
             Statement st = conn.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /**
     * Returns the names ordered by id, so right after construction the list is Lyon, Gent, Turku.
     */
    List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(URL, "weltedex", "weltedex");
             Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT name FROM " + database + ".city ORDER BY id")) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        }
        return names;
    }
}

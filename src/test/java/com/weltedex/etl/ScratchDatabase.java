package com.weltedex.etl;

import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.entity.db.DatabaseManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A new MariaDB database of the hosts' server for one test, named with a unique suffix, dropped by
 * drop(); it can be registered as a MySQL data source ("00000000") of the db module, the sources
 * workflow nodes read through DBDataSource.
 */
final class ScratchDatabase {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/";

    final String name;

    ScratchDatabase(String prefix, String... statements) throws Exception {
        name = prefix + "_" + IDGenerator.getID().substring(0, 10);
        sql("CREATE DATABASE " + name);
        List<String> qualified = new ArrayList<String>();
        for (String s : statements) {
            qualified.add(s.replace("{db}", name));
        }
        sql(qualified.toArray(new String[0]));
    }

    void sql(String... statements) throws Exception {
        try (Connection conn = DriverManager.getConnection(URL, "weltedex", "weltedex");
             Statement st = conn.createStatement()) {
            for (String s : statements) {
                st.execute(s.replace("{db}", name));
            }
        }
    }

    /** The first column of each row of a query, as text. */
    List<String> column(String query) throws Exception {
        List<String> values = new ArrayList<String>();
        try (Connection conn = DriverManager.getConnection(URL, "weltedex", "weltedex");
             Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(query.replace("{db}", name))) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    /** Registers the database as a MySQL data source of the db module; returns its id. */
    String register(IDatabaseManagerProvider managers) throws Exception {
        DatabaseManager dm = new DatabaseManager();
        dm.setName(name);
        dm.setCode("00000000");
        dm.setType("00000000");
        dm.setIp("127.0.0.1");
        dm.setPort("3306");
        dm.setDataBaseName(name);
        dm.setUserName("weltedex");
        dm.setPassWord("weltedex");
        return managers.save(dm);
    }

    void drop() throws Exception {
        sql("DROP DATABASE IF EXISTS " + name);
    }
}

package com.weltedex.sdk.hbase.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the in-house HBase SQL client com.weltedex.sdk.hbase.sql.HBaseJdbcClient, which no
 * registry serves. It talks SQL to HBase through the Apache Phoenix JDBC driver (phoenix-core): the
 * ZooKeeper quorum hosts and their shared client port give the url jdbc:phoenix:h1,h2:2181.
 */
public class HBaseJdbcClient {

    private static final String PHOENIX_DRIVER = "org.apache.phoenix.jdbc.PhoenixDriver";

    private final List<String> hosts;
    private final int port;
    private Connection connection;

    /**
     * @param hosts ZooKeeper quorum hosts of the HBase cluster
     * @param port  their client port
     */
    public HBaseJdbcClient(List<String> hosts, int port) {
        this.hosts = new ArrayList<String>(hosts);
        this.port = port;
    }

    /**
     * Opens the Phoenix connection. Fails when the driver is missing or the cluster cannot be
     * reached.
     */
    public void connect() throws SQLException, ClassNotFoundException {
        if (connection != null && !connection.isClosed()) {
            return;
        }
        Class.forName(PHOENIX_DRIVER);
        connection = DriverManager.getConnection(getUrl());
    }

    /**
     * Runs a query and returns its rows, each as column label to value in column order.
     */
    public List<Map<String, Object>> query(String sql) throws SQLException {
        if (connection == null) {
            throw new SQLException("Not connected: call connect() first.");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (Statement stmt = connection.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Closes the connection; closing twice, or before connect, does nothing.
     */
    public void close() throws SQLException {
        if (connection != null) {
            try {
                connection.close();
            } finally {
                connection = null;
            }
        }
    }

    /** The Phoenix url, e.g. "jdbc:phoenix:h1,h2:2181". */
    private String getUrl() {
        return "jdbc:phoenix:" + String.join(",", hosts) + ":" + port;
    }
}

/*
 * Copies one table between two data sources in two phases. read pulls every selected source row
 * into memory on a pooled connection, and that connection is closed before the destination
 * connection is borrowed. Each row is then written by update and, when that matches nothing, by
 * insert. The row maps keep their column order from read, and their keys become the destination
 * column names, so the destination table needs columns with those names.
 */
package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.plugin.DataSourceTool;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin Arcgis_synchro: synchronises a (geodatabase) table of the node's source data source
 * (dataSourceMap, setting tableName) into a table of its destination data source
 * (destDataSourceMap, setting destTableName, default the same name). The columns are those of the
 * setting fieldNames (a comma list), else all of the source table. With the setting keyField a
 * source row whose key is already in the destination updates that row, the others are inserted;
 * without it every row is inserted. The destination changes are committed together, or not at all
 * when one fails.
 */
public class ArcgisSynchroPlugin {

    public ArcgisSynchroPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = EtlRows.settings(p);
        String table = EtlRows.name(EtlRows.required(settings, "tableName"));
        String destTable = settings.getString("destTableName") == null || settings.getString("destTableName").trim().isEmpty()
                ? table : EtlRows.name(settings.getString("destTableName"));
        String key = settings.getString("keyField") == null || settings.getString("keyField").trim().isEmpty()
                ? null : EtlRows.name(settings.getString("keyField"));
        List<String> fields = new ArrayList<String>();
        for (String field : EtlRows.names(settings.getString("fieldNames"))) {
            fields.add(EtlRows.name(field));
        }
        // The full source result is held as a list of maps, so memory grows with the size of the
        // table.
        List<Map<String, Object>> rows = read(EtlRows.stringMap(settings, "dataSourceMap"), table, fields);
        int inserted = 0;
        int updated = 0;
        try (Connection conn = connection(EtlRows.stringMap(settings, "destDataSourceMap"))) {
            // Closing the connection hands it back to its pool, so the caller's auto-commit mode
            // is restored in finally; otherwise the next borrower would get a connection left in
            // manual commit.
            boolean auto = conn.getAutoCommit();
            conn.setAutoCommit(false);
            try {
                for (Map<String, Object> row : rows) {
                    // A key field given makes update return the number of matched rows; 0 falls
                    // through to insert. Example with key ID and row {ID:7, NAME:x}: UPDATE t SET
                    // NAME = ? WHERE ID = ? is run, and if no row has ID 7 then INSERT INTO t (ID,
                    // NAME) VALUES (?, ?) is run.
                    if (key != null && update(conn, destTable, key, row) > 0) {
                        updated++;
                    } else {
                        insert(conn, destTable, row);
                        inserted++;
                    }
                }
                conn.commit();
            } catch (Exception e) {
                // Nothing from this run is committed, and the exception is rethrown so the
                // workflow sees the failure.
                conn.rollback();
                throw e;
            } finally {
                conn.setAutoCommit(auto);
            }
        }
        p.getResponseMap().put("outPutDataNum", Integer.valueOf(inserted + updated));
        return EtlRows.done(p, rows.size(), inserted + updated, 0);
    }

    /**
     * DataSourceTool returns null rather than throwing, so the null is turned into an exception
     * here and callers never need a null check.
     */
    private static Connection connection(Map<String, String> dataSource) {
        Connection conn = DataSourceTool.init().getDataSource(dataSource);
        if (conn == null) {
            throw new IllegalStateException("cannot connect to " + dataSource.get("db_url"));
        }
        return conn;
    }

    private static List<Map<String, Object>> read(Map<String, String> source, String table, List<String> fields) throws Exception {
        String columns = fields.isEmpty() ? "*" : String.join(", ", fields);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (Connection conn = connection(source);
             PreparedStatement ps = conn.prepareStatement("SELECT " + columns + " FROM " + table);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // Keys are the result set's column labels, which can differ from the names in
                    // fieldNames; these keys are what update and insert use as destination
                    // columns.
                    row.put(EtlRows.name(meta.getColumnLabel(i)), rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static int update(Connection conn, String table, String key, Map<String, Object> row) throws Exception {
        List<String> sets = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            // The key column is matched without regard to case and left out of the SET list,
            // because it is only used in the WHERE clause.
            if (!e.getKey().equalsIgnoreCase(key)) {
                sets.add(e.getKey() + " = ?");
                values.add(e.getValue());
            }
        }
        Object keyValue = null;
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                keyValue = e.getValue();
            }
        }
        // A row with a null key is reported as not updated, so it gets inserted.
        if (keyValue == null) {
            return 0;
        }
        // A row that holds only the key leaves nothing to set, so counting the matching rows
        // stands in for the update. An existing key then counts as updated without any write.
        if (sets.isEmpty()) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE " + key + " = ?")) {
                ps.setObject(1, keyValue);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getInt(1);
                }
            }
        }
        // The key value is added last because its placeholder follows all the SET placeholders.
        values.add(keyValue);
        try (PreparedStatement ps = conn.prepareStatement("UPDATE " + table + " SET " + String.join(", ", sets)
                + " WHERE " + key + " = ?")) {
            for (int i = 0; i < values.size(); i++) {
                ps.setObject(i + 1, values.get(i));
            }
            return ps.executeUpdate();
        }
    }

    private static void insert(Connection conn, String table, Map<String, Object> row) throws Exception {
        StringBuilder marks = new StringBuilder();
        // There is one placeholder per entry. keySet and values walk the same map in the same
        // order, so column i is bound to value i.
        for (int i = 0; i < row.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", row.keySet())
                + ") VALUES (" + marks + ")")) {
            int i = 1;
            for (Object value : row.values()) {
                ps.setObject(i++, value);
            }
            ps.executeUpdate();
        }
    }
}

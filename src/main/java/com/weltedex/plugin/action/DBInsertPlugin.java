/*
 * Inserts the node's input rows into the table named by tableName, inside one transaction on a
 * connection built from dataSourceMap. The table's columns are read first through JDBC metadata by
 * columns(), which maps lower-case names to the names the database reports. For each row, an
 * INSERT is built from only the fields that match a column, and the values are bound as
 * parameters. On any failure all inserts of the call are rolled back and the error is rethrown;
 * the connection's auto-commit mode is restored either way.
 */
package com.weltedex.plugin.action;

import com.alibaba.fastjson.JSONObject;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin db_insert: inserts the rows of the node's input into the table tableName of its data
 * source, one transaction for all. A row field goes to the table column of the same name (case
 * ignored); fields without a column are left out.
 */
public class DBInsertPlugin {

    public DBInsertPlugin() {
    }

    public WorkFlowParameter actionCall(WorkFlowParameter p) throws Exception {
        JSONObject settings = PluginSupport.settings(p);
        String table = PluginSupport.name(PluginSupport.required(settings, "tableName"));
        List<Map<String, Object>> rows = PluginSupport.input(p);
        int written = 0;
        try (Connection conn = PluginSupport.connection(PluginSupport.stringMap(settings, "dataSourceMap"))) {
            // An empty map means no casing of the name matched a table, so the call fails before
            // any row is written.
            Map<String, String> columns = columns(conn, table);
            if (columns.isEmpty()) {
                throw new IllegalArgumentException("table " + table + " not found");
            }
            boolean autoCommit = conn.getAutoCommit();
            // Auto-commit is turned off so that all rows commit together at the end; the finally
            // block puts the saved mode back.
            conn.setAutoCommit(false);
            try {
                for (Map<String, Object> row : rows) {
                    List<String> names = new ArrayList<String>();
                    List<Object> values = new ArrayList<Object>();
                    for (Map.Entry<String, Object> field : row.entrySet()) {
                        // The key is lower-cased to match the keys of columns(). For example, a
                        // field "UserId" finds column "USERID" through the key "userid".
                        String column = columns.get(field.getKey().toLowerCase());
                        if (column != null) {
                            names.add(column);
                            values.add(field.getValue());
                        }
                    }
                    // A row with no matching field is skipped. It is still counted as read, but it
                    // adds nothing to written.
                    if (names.isEmpty()) {
                        continue;
                    }
                    // The table name goes into the SQL as given. The column names come from
                    // metadata, and every value is a bound parameter.
                    StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
                    StringBuilder marks = new StringBuilder();
                    // For names [id, name] this builds "INSERT INTO t (id, name" and marks "?, ?".
                    for (int i = 0; i < names.size(); i++) {
                        sql.append(i == 0 ? "" : ", ").append(names.get(i));
                        marks.append(i == 0 ? "?" : ", ?");
                    }
                    sql.append(") VALUES (").append(marks).append(')');
                    try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
                        for (int i = 0; i < values.size(); i++) {
                            ps.setObject(i + 1, values.get(i));
                        }
                        written += ps.executeUpdate();
                    }
                }
                conn.commit();
            } catch (Exception e) {
                // Rolls back every row inserted so far in this call, then rethrows the original
                // exception.
                conn.rollback();
                throw e;
            } finally {
                conn.setAutoCommit(autoCommit);
            }
        }
        // Read is the number of input rows; written is the sum of the update counts.
        return PluginSupport.done(p, rows.size(), written);
    }

    /** Lower-case column name -> column name of the table. */
    static Map<String, String> columns(Connection conn, String table) throws Exception {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        DatabaseMetaData meta = conn.getMetaData();
        String schema = null;
        String name = table;
        // Splits at the first dot, so "sales.orders" gives schema "sales" and name "orders".
        if (table.contains(".")) {
            schema = table.substring(0, table.indexOf('.'));
            name = table.substring(table.indexOf('.') + 1);
        }
        // If schemas are supported, the prefix is passed as the schema pattern under the current
        // catalog; otherwise it is passed as the catalog.
        boolean asSchema = schema != null && meta.supportsSchemasInTableDefinitions();
        // Databases store unquoted names in different cases, so the name is tried as given, then
        // in upper case, then in lower case. The first form that returns any columns wins.
        for (String candidate : new String[]{name, name.toUpperCase(), name.toLowerCase()}) {
            try (ResultSet rs = meta.getColumns(schema == null || asSchema ? conn.getCatalog() : schema,
                    asSchema ? schema : null, candidate, null)) {
                while (rs.next()) {
                    columns.put(rs.getString("COLUMN_NAME").toLowerCase(), rs.getString("COLUMN_NAME"));
                }
            }
            if (!columns.isEmpty()) {
                break;
            }
        }
        return columns;
    }
}

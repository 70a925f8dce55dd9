package com.weltedex.entity.contants;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JDBC helpers for relational sources.
 */
public final class RelDataBaseUtils {

    private RelDataBaseUtils() {
    }

    /**
     * Closes the connection; null and close failures are ignored.
     */
    public static void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                // nothing to do
            }
        }
    }

    /**
     * The columns of a table, one map each, in column order: COLUMN_NAME, TYPE_NAME (without any
     * parenthesized part), COLUMN_TYPE (Integer, java.sql.Types), COLUMN_SIZE (String), DECIMAL_DIGITS (Integer),
     * isNull ("1" nullable, "0" not) and isPk ("1" primary key column, "0" not); a MySQL ENUM or SET column also
     * VALUE_LIST, its members as in "('a','b')". schema may be null.
     */
    public static List<Map<String, Object>> findTableColumnList(Connection conn, String tableName, String schema)
            throws SQLException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        DatabaseMetaData meta = conn.getMetaData();
        Set<String> pks = new HashSet<String>();
        try (ResultSet rs = meta.getPrimaryKeys(null, schema, tableName)) {
            while (rs.next()) {
                pks.add(rs.getString("COLUMN_NAME"));
            }
        }
        Set<String> seen = new HashSet<String>();
        try (ResultSet rs = meta.getColumns(null, schema, tableName, "%")) {
            while (rs.next()) {
                String name = rs.getString("COLUMN_NAME");
                if (!seen.add(name)) {
                    continue;
                }
                String typeName = rs.getString("TYPE_NAME");
                if (typeName != null && typeName.contains("(")) {
                    typeName = typeName.substring(0, typeName.indexOf('('));
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("COLUMN_NAME", name);
                map.put("TYPE_NAME", typeName);
                map.put("COLUMN_TYPE", rs.getInt("DATA_TYPE"));
                map.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
                map.put("DECIMAL_DIGITS", rs.getInt("DECIMAL_DIGITS"));
                if ("ENUM".equals(typeName) || "SET".equals(typeName)) {
                    map.put("VALUE_LIST", valueList(conn, rs.getString("TABLE_CAT"), tableName, name));
                }
                map.put("isNull", rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls ? "0" : "1");
                map.put("isPk", pks.contains(name) ? "1" : "0");
                list.add(map);
            }
        }
        return list;
    }

    /** The member list of a MySQL ENUM or SET column, "('a','b')", read from information_schema. */
    private static String valueList(Connection conn, String database, String tableName, String column)
            throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_TYPE FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            ps.setString(1, database);
            ps.setString(2, tableName);
            ps.setString(3, column);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                String columnType = rs.getString(1);
                return columnType.substring(columnType.indexOf('('));
            }
        }
    }
}

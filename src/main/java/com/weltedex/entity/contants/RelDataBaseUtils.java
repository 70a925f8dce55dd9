package com.weltedex.entity.contants;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
     * parenthesized part), COLUMN_TYPE (Integer, java.sql.Types), COLUMN_SIZE (String), isNull ("1" nullable,
     * "0" not) and isPk ("1" primary key column, "0" not). schema may be null.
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
                map.put("isNull", rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls ? "0" : "1");
                map.put("isPk", pks.contains(name) ? "1" : "0");
                list.add(map);
            }
        }
        return list;
    }
}

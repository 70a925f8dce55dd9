package com.weltedex.common.tool.dbtool;

import com.weltedex.common.tool.CodeTable.DataSourceType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain JDBC helpers: a direct connection (no pool) and table metadata of the connection's own
 * catalog and schema. The column maps have the keys of com.weltedex.db.utils.DBUtil
 * (COLUMN_NAME, TYPE_NAME, COLUMN_DEF, COLUMN_TYPE, COLUMN_SIZE, DECIMAL_DIGITS, isNull, isPk),
 * and getPageSql writes the same paging SQL for the names of CodeTable.DataSourceType.
 * DBUtil's forms take an explicit pool id, catalog and schema.
 */
public class DSUtils {

    private static final Logger log = LoggerFactory.getLogger(DSUtils.class);

    /** A new connection; the driver class is loaded first when it is given. */
    public static Connection getConn(String driver, String url, String user, String pwd) throws SQLException {
        if (driver != null && !driver.trim().isEmpty()) {
            try {
                Class.forName(driver.trim());
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driver, e);
            }
        }
        return DriverManager.getConnection(url, user, pwd);
    }

    public static void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                log.warn("close connection failed", e);
            }
        }
    }

    public static void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception e) {
                log.warn("close statement failed", e);
            }
        }
    }

    public static void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
                log.warn("close result set failed", e);
            }
        }
    }

    /** The first column of the first row of a count query, or 0 when there is no row. */
    public static int getCount(Connection conn, String sql) throws SQLException {
        Statement stmt = conn.createStatement();
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery(sql);
            return rs.next() ? (int) rs.getLong(1) : 0;
        } finally {
            closeRs(rs);
            closeStmt(stmt);
        }
    }

    /** True when the table exists in the connection's catalog and schema. */
    public static boolean exsitsTable(Connection conn, String tableName) throws SQLException {
        ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), schemaOf(conn), tableName, null);
        try {
            return rs.next();
        } finally {
            closeRs(rs);
        }
    }

    /** True when the column is part of the table's primary key (names compared exactly). */
    public static boolean isPK(Connection conn, String tableName, String columnName) throws SQLException {
        return primaryKeys(conn, conn.getCatalog(), schemaOf(conn), tableName).contains(columnName);
    }

    /**
     * The columns of a table in column order. TYPE_NAME drops a bracketed length (VARCHAR(20)
     * gives VARCHAR), isNull is the JDBC NULLABLE code, isPk is "1" or "0". A failure is logged
     * and gives the columns read so far.
     */
    public static List<Map<String, String>> findTableColumnList(Connection conn, String tableName) {
        if (tableName == null || tableName.trim().isEmpty()) {
            throw new NullPointerException("the table name is null.");
        }
        if (conn == null) {
            throw new NullPointerException("the connection is null");
        }
        List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
        try {
            String catalog = conn.getCatalog();
            String schema = schemaOf(conn);
            Set<String> pks = primaryKeys(conn, catalog, schema, tableName);
            Set<String> seen = new HashSet<String>();
            ResultSet rs = conn.getMetaData().getColumns(catalog, schema, tableName, "%");
            try {
                while (rs.next()) {
                    String name = rs.getString("COLUMN_NAME");
                    if (!seen.add(name)) {
                        continue;
                    }
                    String typeName = rs.getString("TYPE_NAME");
                    if (typeName != null && typeName.contains("(") && typeName.contains(")")) {
                        typeName = typeName.substring(0, typeName.indexOf('('));
                    }
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    map.put("COLUMN_NAME", name);
                    map.put("TYPE_NAME", typeName);
                    map.put("COLUMN_DEF", rs.getString("COLUMN_DEF"));
                    map.put("COLUMN_TYPE", rs.getInt("DATA_TYPE") + "");
                    map.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
                    map.put("DECIMAL_DIGITS", rs.getInt("DECIMAL_DIGITS") + "");
                    map.put("isNull", rs.getString("NULLABLE"));
                    map.put("isPk", pks.contains(name) ? "1" : "0");
                    columns.add(map);
                }
            } finally {
                closeRs(rs);
            }
        } catch (SQLException e) {
            log.error("query table structure error,{tableName:" + tableName + "}", e);
        }
        return columns;
    }

    /**
     * The columns of a Greenplum (PostgreSQL) table. A TYPE_NAME the driver reports as UNKNOWN is
     * looked up in pg_type; COLUMN_SIZE is left out for date-time types.
     */
    public static List<Map<String, String>> findGPTableColumnList(Connection conn, String tableName) throws SQLException {
        if (tableName == null || tableName.trim().isEmpty()) {
            throw new NullPointerException("the table name is null.");
        }
        if (conn == null) {
            throw new NullPointerException("the connection is null");
        }
        List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
        Set<String> pks = primaryKeys(conn, null, null, tableName);
        ResultSet rs = conn.getMetaData().getColumns(null, null, tableName, "%");
        try {
            while (rs.next()) {
                String name = rs.getString("COLUMN_NAME");
                String type = rs.getString("TYPE_NAME");
                if ("UNKNOWN".equals(type)) {
                    type = pgColumnType(conn, tableName, name);
                }
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("COLUMN_NAME", name);
                map.put("TYPE_NAME", type);
                map.put("COLUMN_DEF", rs.getString("COLUMN_DEF"));
                String lower = type == null ? "" : type.toLowerCase();
                if (!lower.contains("date") && !lower.contains("time")) {
                    map.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
                }
                map.put("isNull", rs.getString("NULLABLE"));
                map.put("isPk", pks.contains(name) ? "1" : "0");
                columns.add(map);
            }
        } finally {
            closeRs(rs);
        }
        return columns;
    }

    /**
     * Wraps a query to read size rows after skipping startRow, for a database name of
     * CodeTable.DataSourceType (compared without regard to case). Other names get the query back
     * unchanged.
     */
    public static String getPageSql(String sql, String dbType, int startRow, int size) {
        if (is(dbType, DataSourceType.MySQL)) {
            return "select * from (" + sql + ") as a limit " + startRow + "," + size;
        }
        if (is(dbType, DataSourceType.Oracle)) {
            return "select * from (select a.*, rownum iswaprn from (" + sql + ") a where rownum<=" + (startRow + size)
                    + ") where iswaprn>" + startRow;
        }
        if (is(dbType, DataSourceType.SQLServer)) {
            return "select * from (" + sql + ") a order by (select null) offset " + startRow + " rows fetch next "
                    + size + " rows only";
        }
        if (is(dbType, DataSourceType.Presto)) {
            return startRow > 0 ? "select * from (" + sql + ") a offset " + startRow + " limit " + size
                    : sql + " limit " + size;
        }
        if (is(dbType, DataSourceType.HBase)) {
            return sql + " limit " + size + " offset " + startRow;
        }
        return sql;
    }

    private static boolean is(String dbType, DataSourceType type) {
        return dbType != null && dbType.equalsIgnoreCase(type.getName());
    }

    /** The connection's current schema, or null where the driver has none. */
    private static String schemaOf(Connection conn) {
        try {
            return conn.getSchema();
        } catch (Throwable e) {
            return null;
        }
    }

    private static Set<String> primaryKeys(Connection conn, String catalog, String schema, String tableName)
            throws SQLException {
        Set<String> pks = new HashSet<String>();
        ResultSet rs = conn.getMetaData().getPrimaryKeys(catalog, schema, tableName);
        try {
            while (rs.next()) {
                pks.add(rs.getString("COLUMN_NAME"));
            }
        } finally {
            closeRs(rs);
        }
        return pks;
    }

    private static String pgColumnType(Connection conn, String table, String column) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT t.typname FROM pg_attribute a, pg_class c, pg_type t"
                + " WHERE a.attrelid = c.oid AND t.oid = a.atttypid AND c.relname = ? AND a.attname = ?");
        ResultSet rs = null;
        try {
            ps.setString(1, table);
            ps.setString(2, column);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            closeRs(rs);
            closeStmt(ps);
        }
    }
}

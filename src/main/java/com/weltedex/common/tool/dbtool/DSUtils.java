package com.weltedex.common.tool.dbtool;

import com.weltedex.common.tool.CodeTable.DataSourceType;
import com.weltedex.db.utils.DBUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain JDBC helpers: a direct connection (no pool), and the table metadata of
 * com.weltedex.db.utils.DBUtil for the connection's own catalog and schema (DBUtil's forms take
 * them, and a pool id, explicitly); getPageSql writes paging SQL for the names of
 * CodeTable.DataSourceType.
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
        DBUtil.closeConn(conn);
    }

    public static void closeStmt(Statement stmt) {
        DBUtil.closeStmt(stmt);
    }

    public static void closeRs(ResultSet rs) {
        DBUtil.closeRs(rs);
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
        return DBUtil.exsitsTable(conn, tableName, conn.getCatalog(), schemaOf(conn));
    }

    /** True when the column is part of the table's primary key. */
    public static boolean isPK(Connection conn, String tableName, String columnName) throws SQLException {
        return DBUtil.isPK(conn, conn.getCatalog(), schemaOf(conn), tableName, columnName);
    }

    /** The columns of a table of the connection's catalog and schema, in column order. */
    public static List<Map<String, String>> findTableColumnList(Connection conn, String tableName) {
        if (conn == null) {
            throw new NullPointerException("the connection is null");
        }
        try {
            return DBUtil.findTableColumnList(conn, tableName, schemaOf(conn), conn.getCatalog());
        } catch (SQLException e) {
            log.error("query table structure error,{tableName:" + tableName + "}", e);
            throw new IllegalStateException("query table structure error,{tableName:" + tableName + "}", e);
        }
    }

    /** The columns of a Greenplum (PostgreSQL) table. */
    public static List<Map<String, String>> findGPTableColumnList(Connection conn, String tableName) throws SQLException {
        return DBUtil.findGPTableColumnList(conn, tableName);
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
        if (is(dbType, DataSourceType.HBase) || is(dbType, DataSourceType.Greenplum)) {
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
}

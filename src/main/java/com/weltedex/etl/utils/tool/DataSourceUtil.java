/*
 * Builds JDBC settings for the supported database types and lists the user tables of a data
 * source. getDataSourceUrl and getDataSourceDriverName switch on the same source type codes, so a
 * URL and a driver name built for one source match. getTableNameByCon connects with the driver and
 * URL already stored on the EtlDbSource and reads table names from JDBC metadata. The two check
 * helpers test a name or path against the items already selected.
 */
package com.weltedex.etl.utils.tool;

import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlTable;
import com.weltedex.workflow.db.DBTableInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataSourceUtil {
    /**
     * mysql连接字符串：
     * jdbc: mysql://[ip]:[port]/[database_name]?useUnicode=true&characterEncoding=UTF-8
     */
    private static String URL = "[dbsource]//[ip]:[port]/[database_name]?useUnicode=true&characterEncoding=UTF-8";

    /**
     * 获取数据库连接地址
     *
     * @param source
     * @return
     */
    public static String getDataSourceUrl(EtlDbSource source) {
        String url = "";
        // ip, port and database name must be non-null; surrounding whitespace is trimmed before
        // they go into the URL.
        String ip = source.getIp().trim();
        String port = source.getPort().trim();
        String dbname = source.getDatabaseName().trim();
        switch (source.getSourceType()) {
            case "00000000":// mysql
                url = URL.replace("[ip]", ip).replace("[port]", port)
                        .replace("[database_name]", dbname);
                url = url.replace("[dbsource]", "jdbc:mysql:");
                break;
            case "00000001":// oracle
                // Oracle uses the host:port:name form, e.g. "jdbc:oracle:thin:@db1:1521:orcl".
                url += "jdbc:oracle:thin:@";
                url += ip;
                url += ":" + port;
                url += ":" + dbname;
                break;
            case "00000002":// sqlServer
                url += "jdbc:sqlserver://";
                url += ip;
                url += ":" + port;
                url += "; DatabaseName=" + dbname;
                break;

            case "00000006":// db2
                url += "jdbc:db2://";
                url += ip;
                url += ":" + port;
                url += "/" + dbname;
                break;

            case "00000200":// Greenplum
                url += "jdbc:pivotal:greenplum://";
                url += ip;
                url += ":" + port;
                url += ";DatabaseName=" + dbname;
                break;

            // An unknown type code returns "", as getDataSourceDriverName does too, so callers
            // must handle unsupported types.
            default:
                break;
        }
        return url;
    }

    /**
     * 获取数据库驱动名称
     *
     * @param sourceType
     * @return
     */
    public static String getDataSourceDriverName(String sourceType) {
        String driverName = "";
        switch (sourceType) {
            case "00000000":// mysql
                driverName = "com.mysql.jdbc.Driver";
                break;
            case "00000001":// oracle
                driverName = "oracle.jdbc.driver.OracleDriver";
                break;
            case "00000006":// db2
                driverName = "com.ibm.db2.jcc.DB2Driver";
                break;
            case "00000002":// sqlServer
                driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                break;
            case "00000200":// Greenplum
                driverName = "com.pivotal.jdbc.GreenplumDriver";
                break;

            default:
                break;
        }
        return driverName;
    }

    /**
     * 通过连接查询所有表名
     *
     * @param dbSource
     * @return
     */
    public static List<DBTableInfo> getTableNameByCon(EtlDbSource dbSource) {
        List<DBTableInfo> tableInfoList = new ArrayList<>();
        Connection con = null;
        ResultSet rs = null;
        try {
            // The driver and URL are read from the source rather than built here, so they must
            // already be set, for example from the two methods above.
            con = DSUtils.getConn(dbSource.getDriverName(), dbSource.getUrl(), dbSource.getUsername(), dbSource.getPassword());
            DatabaseMetaData meta = con.getMetaData();
            // Limits the listing to the connection's current catalog, any schema and any name, and
            // to the TABLE type.
            rs = meta.getTables(con.getCatalog(), null, "%", new String[]{"TABLE"});
            while (rs.next()) {
                String tableType = rs.getString("TABLE_TYPE");
                // Table types that contain SYSTEM, and names that contain "_prt_" or "$", are left
                // out.
                if (tableType.indexOf("SYSTEM") > -1) {
                    continue;
                }
                String tableName = rs.getString("TABLE_NAME");
                if (tableName.contains("_prt_") || tableName.contains("$")) {
                    continue;
                }
                String schemaName = rs.getString("table_schem");
                // For Oracle, only tables in the schema named like the login user are kept; for
                // Greenplum, only those in public. Both comparisons ignore case, and other types
                // keep every schema.
                if ((dbSource.getSourceType().equals("00000001") && !schemaName.toUpperCase().equals(dbSource.getUsername().toUpperCase())) || (dbSource.getSourceType().equals("00000200") && !schemaName.toUpperCase().equals("public".toUpperCase()))) {
                    continue;
                }
                DBTableInfo tableInfo = new DBTableInfo();
                tableInfo.setTableName(tableName);
                tableInfoList.add(tableInfo);
            }
        } catch (Exception e) {
            // Any failure, including a failed connection, is rethrown unchecked. The finally block
            // still closes the result set first and then the connection.
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return tableInfoList;
    }

    /**
     * 判断是否选中
     *
     * @param tableName
     * @param tableList
     * @return
     */
    public static boolean isChecked(String tableName, List<EtlTable> tableList) {
        boolean check = false;
        // The match is exact and case-sensitive; an empty list gives false.
        for (EtlTable table : tableList) {
            if (tableName.equals(table.getTableName())) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * 判断文件路径是否选中
     *
     * @param path
     * @param pathList
     * @return
     */
    public static boolean isCheckedPath(String path, List<EtlFileCatalog> pathList) {
        boolean check = false;
        // Paths are compared as given, without the separator normalisation done in
        // FileSourceUtil.isChecked.
        for (EtlFileCatalog fileCatalog : pathList) {
            if (path.equals(fileCatalog.getPath())) {
                check = true;
                break;
            }
        }
        return check;
    }
}

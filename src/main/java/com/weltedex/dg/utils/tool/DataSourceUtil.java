/*
 * Builds JDBC connection strings and driver class names from a source-type code, lists the user
 * tables of a stored data source through JDBC metadata, and checks whether a table name or path is
 * in a selected list. The URL and driver methods share the same type codes. getTableNameByCon uses
 * the driver and URL already stored on the source rather than rebuilding them.
 */
package com.weltedex.dg.utils.tool;

import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgTable;
import com.weltedex.workflow.db.DBTableInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据源相关设置
 */
public class DataSourceUtil {

    private static String URL = "[dbsource]//[ip]:[port]/[database_name]?useUnicode=true&characterEncoding=UTF-8&zeroDateTimeBehavior=convertToNull";//数据库连接

    /**
     * 获取数据源连接地址
     * @param source 数据信息
     * @return
     */
    public static String getDataSourceUrl(DgDbSource source) {
        // ip, port and database name are trimmed before the switch, so all three must be non-null
        // for every type, even the index store, which ignores the name. An unknown type code
        // returns an empty string.
        String url = "";
        String ip = source.getIp().trim();
        String port = source.getPort().trim();
        String dbname = source.getDatabaseName().trim();
        switch (source.getSourceType()) {
            case "00000000":
                url = URL.replace("[ip]", ip).replace("[port]", port).replace("[database_name]", dbname);
                url = url.replace("[dbsource]", "jdbc:mysql:");
                break;
            case "00000001":
                // Oracle thin SID form, e.g. "jdbc:oracle:thin:@dbhost:1521:orcl".
                url += "jdbc:oracle:thin:@";
                url += ip;
                url += ":" + port;
                url += ":" + dbname;
                break;
            case "00000002":
                url += "jdbc:sqlserver://";
                url += ip;
                url += ":" + port;
                url += "; DatabaseName=" + dbname;
                break;
            case "00000006":
                url += "jdbc:db2://";
                url += ip;
                url += ":" + port;
                url += "/" + dbname;
                break;
            case "00000200":
                // the index store (Elasticsearch): its address, as the db module stores it
                url += ip + ":" + port;
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * 获取数据源驱动
     *
     * @param sourceType
     * @return
     */
    public static String getDataSourceDriverName(String sourceType) {
        // Codes without a case, including the index-store code "00000200", yield an empty driver
        // name; a null code throws from the switch.
        String driverName = "";
        switch (sourceType) {
            case "00000000":
                driverName = "com.mysql.jdbc.Driver";
                break;
            case "00000001":
                driverName = "oracle.jdbc.driver.OracleDriver";
                break;
            case "00000006":
                driverName = "com.ibm.db2.jcc.DB2Driver";
                break;
            case "00000002":
                driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                break;
            default:
                break;
        }
        return driverName;
    }

    /**
     * A failure to connect or to read the metadata is thrown, so it is not taken for a source
     * without tables.
     */
    public static List<DBTableInfo> getTableNameByCon(DgDbSource dbSource) {
        List<DBTableInfo> tableInfoList = new ArrayList<>();
        Connection con = null;
        ResultSet rs = null;
        try {
            con = DSUtils.getConn(dbSource.getDriverName(), dbSource.getUrl(), dbSource.getUsername(), dbSource.getPassword());
            DatabaseMetaData meta = con.getMetaData();
            // Restricts the scan to the connection's current catalog and to type TABLE, with no
            // schema filter and "%" matching every name.
            rs = meta.getTables(con.getCatalog(), null, "%", new String[]{"TABLE"});
            while (rs.next()) {
                // Any row whose reported type still contains "SYSTEM" is dropped.
                if (rs.getString("TABLE_TYPE").indexOf("SYSTEM") > -1) {
                    continue;
                }
                String tableName = rs.getString("TABLE_NAME");
                //过滤分区
                if (tableName.contains("_prt_") || tableName.contains("$")) {
                    continue;
                }
                //ORACLE 只取当前用户的表
                String schemaName = rs.getString("table_schem");
                // Schema names are compared case-insensitively. For Oracle, a null schema throws and
                // ends the scan.
                if (dbSource.getSourceType().equals("00000001") && !schemaName.toUpperCase().equals(dbSource.getUsername().toUpperCase())) {
                    continue;
                }
                DBTableInfo tableInfo = new DBTableInfo();
                tableInfo.setTableName(tableName);
                tableInfoList.add(tableInfo);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The result set is closed before the connection; a failure to close either is only
            // printed, so it never replaces the method's result or exception.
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
     * 判断表是否在选择的表列表中
     * @param tableName
     * @param tableList
     * @return
     */
    public static boolean isChecked(String tableName, List<DgTable> tableList) {
        // Exact, case-sensitive match: an empty list gives false, and a null tableName throws once
        // the list has an element.
        boolean check = false;
        for (DgTable table : tableList) {
            if (tableName.equals(table.getTableName())) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * 判断路径是否在选择的路径列表中
     * @param path
     * @param pathList
     * @return
     */
    public static boolean isCheckedPath(String path, List<DgFileCatalog> pathList) {
        // Compares paths exactly as given, without the slash normalization that
        // FileSourceUtil.isChecked applies.
        boolean check = false;
        for (DgFileCatalog fileCatalog : pathList) {
            if (path.equals(fileCatalog.getPath())) {
                check = true;
                break;
            }
        }
        return check;
    }

}

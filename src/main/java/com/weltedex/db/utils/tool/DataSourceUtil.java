/*
 * Builds JDBC URLs and driver class names from a database type code, lists the user tables
 * reachable through a stored connection, and checks whether a table name or path is already in a
 * selection list. The URL, driver and table-listing methods all branch on the same type codes.
 * Table listing opens and closes its own connection on every call.
 */
package com.weltedex.db.utils.tool;

import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.workflow.db.DBTableInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 数据源分类
 */
public class DataSourceUtil {

    private static String URL="[dbsource]//[ip]:[port]/[database_name]?useUnicode=true&characterEncoding=UTF-8&zeroDateTimeBehavior=convertToNull";

    /**
     * 获取连接url
     */
    public static String getDataSourceUrl(DatabaseManager databaseManager){
        // A type code with no matching case skips the switch, and this empty string is returned.
        String url = "";
        String ip = databaseManager.getIp().trim();
        String port = databaseManager.getPort().trim();
        String dbname = databaseManager.getDataBaseName().trim();
        switch (databaseManager.getType()){
            case "00000000":
                url = URL.replace("[ip]",ip)
                        .replace("[port]",port)
                        .replace("[database_name]",dbname);
                url = url.replace("[dbsource]","jdbc:mysql:");
                break;
            case "00000001":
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
                url += "jdbc:pivotal:greenplum://";
                url += ip;
                url += ":" + port;
                url += ";DatabaseName=" + dbname;
                break;

        }
        return url;

    }

    /**
     * 获取数据源驱动名
     */
    public static String getDataSourceDriverName(String sourceType){
        // Returns an empty string for any code not listed; these codes match the ones handled in
        // getDataSourceUrl.
        String driverName = "";
        switch (sourceType){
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
            case "00000200":
                driverName = "com.pivotal.jdbc.GreenplumDriver";
                break;
        }
        return driverName;
    }

    /**
     * 获取连接中的table信息
     */
    public static List<DBTableInfo>  getTableNameByCon(DatabaseManager databaseManager){
        List<DBTableInfo> tableInfoList = new ArrayList<>();
        Connection con = null;
        ResultSet rs = null;

        try {
            // Uses the driver class and URL already stored on the manager rather than the builders
            // above, so those fields must be filled before calling.
            con = DSUtils.getConn(databaseManager.getDriverClass(), databaseManager.getUrl(), databaseManager.getUserName(), databaseManager.getPassWord());
            rs = con.getMetaData().getTables(null, null, null, new String[]{ "TABLE"});
            while(rs.next()){
                if(rs.getString("TABLE_TYPE").indexOf("SYSTEM") > -1){
                    continue;
                }
                String tableName = rs.getString("TABLE_NAME");
                // Names containing "_prt_" or "$" are dropped, as are rows whose type mentions
                // SYSTEM, so neither reaches the result.
                if(tableName.contains("_prt_") || tableName.contains("$")){
                    continue;
                }
                // Oracle 只保留当前用户的 schema，Greenplum 只保留 public
                String schemaName = rs.getString("table_schem");
                    // For example, login "app" keeps only tables in schema "APP", since both sides
                    // are upper-cased before comparing.
                    if (databaseManager.getType().equals("00000001")) {
                        if (!schemaName.toUpperCase().equals(databaseManager.getUserName().toUpperCase())){
                            continue;
                        }
                    }else if (databaseManager.getType().equals("00000200")) {
                        if (!schemaName.toUpperCase().equals("public".toUpperCase())){
                            continue;
                        }
                    }
                    DBTableInfo tableInfo  = new DBTableInfo();
                    tableInfo.setTableName(tableName);
                    tableInfoList.add(tableInfo);
            }
        }catch(Exception e){
            // Any failure, including a failed connection, is rethrown unchecked with the original
            // as its cause, after the finally block has closed whatever was opened.
            throw new RuntimeException(e);

        }finally{
            // The result set is closed before the connection; a close failure is only printed, so
            // the connection close still runs.
            if(rs!=null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if(con!=null){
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
     * Exact, case-sensitive match of the table name against each entry; it stops at the first hit
     * and returns false for an empty list.
     */
    public static boolean isChecked(String tableName, List<DatabaseMetaData> tableList) {
        boolean check = false;
        for(DatabaseMetaData databaseMetaData : tableList){
            String checkName = databaseMetaData.getTableName();
            if (tableName.equals(checkName)){
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Same exact match on the path; unlike FileSourceUtil.isChecked, no slash normalisation is
     * applied, so a/b and a\b do not match.
     */
    public static boolean isCheckedPath(String path, List<FileCatalog> pathList) {
        boolean check = false;
        for(FileCatalog fileCatalog : pathList){
            String checkPath = fileCatalog.getPath();
            if (path.equals(checkPath)){
                check = true;
                break;
            }
        }
        return check;
    }


}

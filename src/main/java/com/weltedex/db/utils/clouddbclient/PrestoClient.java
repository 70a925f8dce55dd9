/*
 * Connects straight through DriverManager to the storage described by the DatabaseManager, without
 * a pool. Every public method opens a fresh connection and closes it when done. Tables are listed
 * with "show tables". Columns come from JDBC metadata under the manager's catalog and database
 * name. Paging is emulated on the client: the query fetches the first start+pageSize rows ordered
 * by the first field, and a ring buffer keeps only the final pageSize of them. createMetadata and
 * importCsvData rethrow failures, while read paths log them and return partial results.
 * mapFieldsToEs always returns an empty map.
 */
package com.weltedex.db.utils.clouddbclient;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.DBImportUtil;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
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

public class PrestoClient extends RdbAndHBaseClient {

    private Logger log = LoggerFactory.getLogger(PrestoClient.class);

    public PrestoClient(DatabaseManager storageManager) {
        super(storageManager);
    }

    /**
     * Same flow as the pooled clients: existence check through DSUtils.exsitsTable, then one
     * statement from the inherited getCreateSql run by actionSql. An existing table, a missing
     * connection or any failure ends in a RuntimeException with the original message.
     */
    @Override
    public boolean createMetadata(
            DatabaseMetaData metadata,
            List<DatabaseMetaDataRdbmsInfo> metadataInfoList) {
        boolean flag = false;
        Connection conn = null;
        try {
            List<String> sqlList = Lists.newArrayList();
            String tn = metadata.getTableName();
            storageManager.getType();
            conn = getConn(storageManager);
            if (conn != null) {
                boolean isExt = DSUtils.exsitsTable(conn, tn);
                if (isExt) {
                    throw new RuntimeException(" table existed.");
                }
                String sqlStr = getCreateSql(metadataInfoList, metadata);
                sqlList.add(sqlStr);
                flag = actionSql(conn, sqlList);
            } else {
                throw new RuntimeException(
                        "Failed to connect to db,{dataSource : "
                                + JSON.toJSONString(storageManager) + "}",
                        new NullPointerException());
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DSUtils.closeConn(conn);
        }
        return flag;
    }

    /**
     * Executes the statements one by one in list order, creating a new Statement for each. It
     * returns true once at least one has run, and false for a null connection or an empty list.
     * The first failing statement stops the loop, and its exception propagates unchanged.
     */
    @Override
    protected boolean actionSql(Connection conn, List<String> listSql)
            throws Exception {
        boolean returnFlag = false;
        Statement statement = null;
        try {
            if (null != conn) {
                for (String sql : listSql) {
                    log.info("Execute sql : " + sql);
                    statement = conn.createStatement();
                    statement.execute(sql);
                    returnFlag = true;
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (null != statement) {
                statement.close();
            }
        }
        return returnFlag;
    }

    /**
     * Any connection error is printed and turned into null, so each caller must check for null
     * itself.
     */
    private Connection getConn(DatabaseManager storageManager)
            throws SQLException {
        try {
            return DriverManager.getConnection(storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the table name from the first column of "show tables" and skips names that existsInDB
     * reports as associated with this manager id. If getConn returns null, createStatement fails
     * inside the try-with-resources, and that error is rethrown as a RuntimeException.
     */
    @Override
    public List<String> getTables(List<DatabaseMetaDataAssociate> associates) {
        List<String> list = Lists.newArrayList();
        try (Connection connection = getConn(storageManager);
             Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("show tables")) {
            while (rs.next()) {
                String tableName = rs.getString(1);
                if (existsInDB(associates, storageManager.getId(), tableName)) {
                    continue;
                }
                list.add(tableName);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return list;
    }

    @Override
    public Page getDataList(String tableName,
                            List<DatabaseMetaDataRdbmsInfo> fields, String name, String searchValue,
                            Page page) {
        Connection conn = null;
        List<Map<String, String>> list = Lists.newArrayList();
        try {
            conn = getConn(storageManager);
            if (conn == null) {
                return page;
            }
            // quotes in the search value are doubled so it stays a string literal
            String likeValue = String.valueOf(searchValue).replace("'", "''");
            // Unlike the select in the pooled client, the table name is used without a database
            // prefix.
            String countSql = "select count(1) from " + tableName;
            if (null != name)
                countSql += " where " + quoteIdentifier(name) + " like '%" + likeValue + "%'";
            int count = DSUtils.getCount(conn, countSql);
            page.setTotal(count);
            String sql = "select * from " + tableName;
            if (null != name) {
                sql += " where " + quoteIdentifier(name) + " like '%" + likeValue + "%'";
            }
            // prsto伪分页,自行做分页
            sql += " order by " + fields.get(0).getFieldName() + " limit "
                    + (page.getStartRowNum() + page.getPageSize());
            String pageSql = sql;
            Statement smt = conn.createStatement();
            try {
                ResultSet rs = smt.executeQuery(pageSql);
                try {
                    int i = 0;
                    int total = 0;
                    // ring buffer holding the last pageSize rows read
                    List<Map<String, String>> ret = new ArrayList<Map<String, String>>(
                            page.getPageSize());
                    while (rs.next()) {
                        Map<String, String> row = Maps.newHashMap();
                        for (DatabaseMetaDataRdbmsInfo field : fields) {
                            row.put(
                                    field.getFieldName(),
                                    StringUtils.isBlank(rs.getString(field
                                            .getFieldName())) ? "" : rs
                                            .getString(field.getFieldName()));
                        }

                        // Once the buffer holds pageSize rows, slot i is overwritten, and i wraps
                        // to 0 after the last slot.
                        if (i < ret.size()) {
                            ret.set(i, row);
                        } else {
                            ret.add(i, row);
                        }
                        i++;
                        total++;
                        if (i == page.getPageSize()) {
                            i = 0;
                        }
                    }
                    // Slots from i to the end hold the oldest rows and slots 0..i-1 the newest, so
                    // copying them in that order restores read order. With size 10 and 25 rows
                    // read, i is 5: slots 5–9 hold rows 16–20 and slots 0–4 hold rows 21–25, which
                    // gives 16..25.
                    for (int j = i; j < ret.size(); j++) {
                        list.add(ret.get(j));
                    }
                    int min = Math.min(i, ret.size());
                    for (int j = 0; j < min; j++) {
                        list.add(ret.get(j));
                    }
                    // Only rows at or past the start row may remain. With start 20 and 25 rows
                    // read, keep is 5, so rows 16–20 are cleared and 21–25 remain. If total does
                    // not exceed start, keep is 0 and the page is empty.
                    int keep = Math.max(0, total - page.getStartRowNum());
                    if (list.size() > keep) {
                        list.subList(0, list.size() - keep).clear();
                    }
                } catch (SQLException e) {
                    log.error(
                            "Query data by pageSql fail,{pageSql :" + pageSql
                                    + "}", e);
                } finally {
                    DSUtils.closeRs(rs);
                }
            } catch (SQLException e) {
                log.error("Create Statement fail.", e);
            } finally {
                DSUtils.closeStmt(smt);
            }
        } catch (Exception e) {
            log.error("Execute sql fail.", e);
        } finally {
            DSUtils.closeConn(conn);
        }
        page.setRows(list);
        return page;
    }

    /**
     * Same transaction handling as the pooled client: auto-commit off, one commit after
     * DBImportUtil. On failure the import status is set to "-1", the transaction is rolled back
     * and the error is rethrown.
     */
    @Override
    public boolean importCsvData(DataImport bean, String managerPort,
                                 String tableName, File file) {
        boolean flag = false;
        Connection conn = null;
        try {
            conn = getConn(storageManager);
            if (conn == null) {
                log.error("updateAndImportCsvData getConnection is fail.");
                throw new RuntimeException("获取数据源失败!", new NullPointerException());
            }
            conn.setAutoCommit(false);
            flag = DBImportUtil.importCsvData(conn, tableName, file);
            conn.commit();
        } catch (Exception e) {
            log.error("Error while trying to import file to db.", e);
            bean.setStatus("-1");
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (SQLException se) {
                log.error("数据回滚失败!", se);
            }
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DSUtils.closeConn(conn);
        }
        return flag;
    }

    /**
     * Converts the maps from the local findTableColumnList into field descriptors. The type is
     * upper-cased and the "1"/other flags become "true"/"false". Errors are logged, and the fields
     * built so far are returned.
     */
    @Override
    public List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String tableName) {
        List<DatabaseMetaDataRdbmsInfo> list = Lists.newArrayList();
        Connection conn = null;
        try {
            conn = getConn(storageManager);
            if (conn == null) {
                return list;
            }
            List<Map<String, String>> columns = findTableColumnList(conn, tableName);
            for (Map<String, String> column : columns) {
                DatabaseMetaDataRdbmsInfo field = new DatabaseMetaDataRdbmsInfo();
                field.setName(column.get("COLUMN_NAME"));
                field.setFieldName(column.get("COLUMN_NAME"));
                field.setFieldType(column.get("TYPE_NAME").toUpperCase());
                field.setLength(column.get("COLUMN_SIZE"));
                field.setIsNull(column.get("isNull").equals("1") ? "true" : "false");
                field.setIsKey(column.get("isPk").equals("1") ? "true" : "false");
                field.setDefaultValue(column.get("COLUMN_DEF"));
                list.add(field);
            }
        } catch (Exception e) {
            log.error("Failed to find column list of " + tableName
                    + " in db.", e);
        } finally {
            DSUtils.closeConn(conn);
        }
        if (log.isDebugEnabled()) {
            log.debug("columns:" + JSON.toJSONString(list));
        }
        return list;
    }

    /**
     * Reads every column of the table from JDBC metadata, using the manager's catalog and its
     * database name as stored. A blank table name or a null connection raises
     * NullPointerException. A row-level error is logged and rethrown. A SQLException from
     * getMetaData or getColumns is logged, and an empty list is returned.
     */
    private List<Map<String, String>> findTableColumnList(Connection conn,
                                                          String tableName) {
        List<Map<String, String>> columnsList = Lists.newArrayList();
        if (StringUtils.isBlank(tableName)) {
            throw new NullPointerException("the table null is null.");
        }

        if (conn == null) {
            throw new NullPointerException("get the connection is null");
        }

        try {
            java.sql.DatabaseMetaData dmd = conn.getMetaData();
            if (null == dmd) {
                log.error("The DatabaseMetaData Object was null .");
                return columnsList;
            }
            ResultSet rs = dmd.getColumns(storageManager.getCatalog(),
                    storageManager.getDataBaseName(),
                    tableName, "%");
            try {
                while (rs.next()) {
                    Map<String, String> map = Maps.newHashMap();
                    String type = rs.getString("TYPE_NAME");
                    String isNull = rs.getString("NULLABLE");
                    map.put("COLUMN_NAME", rs.getString("COLUMN_NAME"));
                    map.put("TYPE_NAME", type);
                    map.put("COLUMN_DEF", rs.getString("COLUMN_DEF"));
                    // COLUMN_SIZE is left out for any type whose name contains "date" or "time",
                    // so TIMESTAMP, for example, gets no length downstream.
                    if (!type.toLowerCase().contains("date")
                            && !type.toLowerCase().contains("time")) {
                        map.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
                    }
                    // Only a NULLABLE value of exactly "1" is recorded as nullable. Primary-key
                    // status is looked up per column through DSUtils.isPK.
                    map.put("isNull", (isNull != null && isNull.equals("1") ? "1"
                            : "0"));
                    map.put("isPk", (DSUtils.isPK(conn,
                            tableName, rs.getString("COLUMN_NAME")) ? "1" : "0"));
                    columnsList.add(map);
                }
            } catch (Exception e) {
                log.error("query table structure error,"
                        + e.getMessage(), e);
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                DSUtils.closeRs(rs);
            }
        } catch (SQLException e) {
            log.error("数据库连接失败！", e);
        }
        return columnsList;
    }

    /**
     * True only when getConn returns a connection, which is then closed at once.
     */
    @Override
    public boolean checkAvailable() {
        Connection conn = null;
        boolean flag = false;
        try {
            conn = getConn(storageManager);
            if (conn != null) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                DSUtils.closeConn(conn);
            }
        }
        return flag;
    }

    /**
     * Counts with count(*) on the unprefixed table name when DSUtils.exsitsTable finds it, and
     * returns 0 otherwise. The connection is closed in the finally block either way.
     */
    @Override
    public long countRecords(DatabaseMetaData metaData) throws SQLException {
        Connection conn = getConn(storageManager);
        try {
            boolean isTableExisted = DSUtils.exsitsTable(conn, metaData.getTableName());
            if (isTableExisted) {
                String countSql = "select count(*) from " + metaData.getTableName();
                int count = DSUtils.getCount(conn, countSql);
                return count;
            }
            return 0;
        } finally {
            DSUtils.closeConn(conn);
        }
    }

    /**
     * Returns an empty map for any input, with no "infos" or "mapping" keys.
     */
    @Override
    public Map<String, Object> mapFieldsToEs(
            List<DatabaseMetaDataRdbmsInfo> databaseMetaDataRdbmsInfos) {
        Map<String, Object> ret = Maps.newHashMap();
        return ret;
    }

    /**
     * Double-quotes the name and doubles embedded quotes, so a"b becomes "a""b".
     */
    private static String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}

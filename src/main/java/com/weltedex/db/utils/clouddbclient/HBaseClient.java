/*
 * Lists, reads, pages, counts and loads tables in the storage described by the DatabaseManager
 * over JDBC connections taken from DSPool and keyed by the manager id, using Phoenix table types
 * when listing. Each public method opens its own connection and closes it in a finally block, so
 * no connection state is kept between calls. Metadata lookups use an empty catalog and the
 * upper-cased database name as schema, while the count and select queries prefix the table with
 * the database name as stored. createMetadata, getTables and importCsvData rethrow failures as
 * RuntimeException. getDataList, getMetadataRdbmsInfos and checkAvailable log failures and return
 * whatever they have collected.
 */
package com.weltedex.db.utils.clouddbclient;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DataTypeUtil;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.DBImportUtil;
import com.weltedex.db.utils.DBUtil;
import com.weltedex.db.utils.DSPool;
import com.weltedex.db.utils.TypeMappingReader;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteResult;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.phoenix.schema.PTableType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HBaseClient extends AbstractCloudDBClient {

    private static Logger logger = LoggerFactory.getLogger(HBaseClient.class);

    public HBaseClient(DatabaseManager storageManager) {
        super(storageManager);
    }

    /**
     * Refuses to overwrite: if the table already exists in the upper-cased schema it throws before
     * any DDL is built. Otherwise it builds one Phoenix create statement with the inherited
     * getCreateSqlForPhoenix and returns actionSql's result. A null connection raises an exception
     * carrying the manager serialized as JSON. Every exception, including the "table existed" one,
     * is rewrapped in a RuntimeException with the same message, and the connection is closed in
     * every case.
     */
    @Override
    public boolean createMetadata(
            DatabaseMetaData metadata,
            List<DatabaseMetaDataRdbmsInfo> metadataInfoList)
            throws Exception {
        boolean flag = false;
        Connection conn = null;
        try {
            List<String> sqlList = Lists.newArrayList();
            String tn = metadata.getTableName();
            storageManager.getType();
            // The stored password goes through CryptUtil.desDecryptData before it reaches the
            // pool; every method here obtains its connection the same way.
            conn = DSPool.getConn(storageManager.getId(), storageManager.getDriverClass(),
                    storageManager.getUrl(), storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
            if (conn != null) {
                String catalog = "";
                String schema = storageManager.getDataBaseName().toUpperCase();
                boolean isExt = DBUtil.exsitsTable(conn, tn, catalog, schema);
                if (isExt) {
                    throw new RuntimeException(" table existed.");
                }
                String sqlStr = getCreateSqlForPhoenix(storageManager, metadata,
                        metadataInfoList);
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
     * Returns the names of tables and views that are not yet associated with this manager. A
     * missing connection is logged and yields an empty list rather than an exception. Other
     * failures are rethrown as RuntimeException after the connection is closed.
     */
    @Override
    public List<String> getTables(List<DatabaseMetaDataAssociate> associates) {
        List<String> list = Lists.newArrayList();
        Connection connection = null;
        try {
            connection = DSPool.getConn(storageManager.getId(),
                    storageManager.getDriverClass(), storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
            if (connection == null) {
                logger.error("获取数据源失败!");
                return list;
            }
            // Views and tables are queried in two separate passes, so every view name comes before
            // every table name in the result.
            List<String[]> tableTypesList = Arrays.asList(
                    new String[] { PTableType.VIEW.toString() },
                    new String[] { PTableType.TABLE.toString() });
            java.sql.DatabaseMetaData dbmd = connection.getMetaData();
            for (String[] tableTypes : tableTypesList) {
                ResultSet rs = null;
                // The inner finally closes each pass's result set even when a row check throws,
                // before the outer catch rewraps the error.
                try {
                rs = dbmd.getTables(connection.getCatalog(), storageManager
                        .getDataBaseName().toUpperCase(), "%", tableTypes);
                while (rs.next()) {
                    // Rows whose TABLE_TYPE contains "SYSTEM" are skipped, so catalog tables never
                    // appear.
                    if (rs.getString("TABLE_TYPE").indexOf("SYSTEM") > -1) {
                        continue;
                    }
                    String tableName = rs.getString("TABLE_NAME");
                    // Names containing "_prt_" or "$" are filtered out, as are names that
                    // existsInDB reports as already linked to this manager id.
                    if (tableName.contains("_prt_") || tableName.contains("$")) {
                        continue;
                    }
                    if (existsInDB(associates, storageManager.getId(),
                            tableName)) {
                        continue;
                    }
                    list.add(tableName);
                }
                } finally {
                    DSUtils.closeRs(rs);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DSUtils.closeConn(connection);
        }
        return list;
    }

    /**
     * Fills the page with its total and one page of rows. Each row maps every listed field to its
     * string value, with null or blank values stored as "". If no connection is obtained, the page
     * is returned untouched. SQL errors are only logged, so rows read before a failure are still
     * set on the page.
     */
    @Override
    public Page getDataList(String tableName,
                            List<DatabaseMetaDataRdbmsInfo> fields, String name,
                            String searchValue, Page page) {
        Connection conn = null;
        List<Map<String, String>> list = Lists.newArrayList();
        try {
            conn = DSPool.getConn(storageManager.getId(),
                    storageManager.getDriverClass(), storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conn == null) {
            return page;
        }
        try {
            // quotes in the search value are doubled so it stays a string literal
            String likeValue = String.valueOf(searchValue).replace("'", "''");
            String countSql = "select count(1) from "
                    + storageManager.getDataBaseName() + "." + tableName;
            if (null != name) {
                // The column name is double-quoted by quoteIdentifier, so the count filter always
                // uses that form, even when the row query below takes the bracket branch.
                countSql += " where " + quoteIdentifier(name) + " like '%" + likeValue + "%'";
            }
            int count = DSUtils.getCount(conn, countSql);
            page.setTotal(count);
            String sql = "select * from " + storageManager.getDataBaseName()
                    + "." + tableName;
            if (null != name) {
                // For the type code "00000002" the column is wrapped in Convert(varchar, …, 120)
                // and bracket-quoted, with "]" doubled inside the brackets. Every other type uses
                // the double-quoted identifier.
                if ("00000002".equals(storageManager.getType())) {
                    sql += " where Convert(varchar,[" + name.replace("]", "]]") + "],120) like  '%"
                            + likeValue + "%'";
                } else {
                    sql += " where " + quoteIdentifier(name) + " like '%" + likeValue + "%'";
                }
            }
            Statement smt = conn.createStatement();
            // Paging is delegated to DSUtils.getPageSql, which receives the dialect name that
            // DataTypeUtil derives from the manager type, plus the page's start row and size.
            String pageSql = DSUtils.getPageSql(sql,
                    DataTypeUtil.getTypeStr(storageManager.getType()),
                    page.getStartRowNum(), page.getPageSize());
            try {
                ResultSet rs = smt.executeQuery(pageSql);
                try {
                    while (rs.next()) {
                        Map<String, String> row = Maps.newHashMap();
                        for (DatabaseMetaDataRdbmsInfo field : fields) {
                            row.put(
                                    field.getFieldName(),
                                    StringUtils.isBlank(rs.getString(field
                                            .getFieldName())) ? "" : rs
                                            .getString(field.getFieldName()));
                        }
                        list.add(row);
                    }
                } catch (SQLException e) {
                    // A read error stops the loop but keeps the rows already collected.
                    logger.error(
                            "Query data by pageSql fail,{pageSql :" + pageSql
                                    + "}", e);
                } finally {
                    DSUtils.closeRs(rs);
                }
            } catch (SQLException e) {
                logger.error("Create Statement fail.", e);
            } finally {
                DSUtils.closeStmt(smt);
            }
        } catch (Exception e) {
            logger.error("Execute sql fail.", e);
        } finally {
            DSUtils.closeConn(conn);
        }
        page.setRows(list);
        return page;
    }

    @Override
    public ExecuteResult queryDataList(ExecuteResult executeResult, String tableName,
                                       String sql, List<DvDimensionMetric> dimData, List<DvDimensionMetric> metData,
                                       int limit) {
        return null;
    }

    /**
     * Auto-commit is turned off so the whole file is committed once after DBImportUtil finishes.
     * On any failure the import's status is set to "-1", the transaction is rolled back if a
     * connection exists, and the error is rethrown. A failed rollback is only logged.
     */
    @Override
    public boolean importCsvData(DataImport bean, String managerPort,
                                 String tableName, File file) {
        boolean flag = false;
        Connection conn = null;
        try {
            conn = DSPool.getConn(storageManager.getId(),
                    storageManager.getDriverClass(), storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
            if (conn == null) {
                logger.error("updateAndImportCsvData getConnection is fail.");
                throw new Exception("获取数据源失败!", new NullPointerException());
            }
            conn.setAutoCommit(false);
            flag = DBImportUtil.importCsvData(conn, tableName, file);
            conn.commit();
        } catch (Exception e) {
            logger.error("Error while trying to import file to db.", e);
            bean.setStatus("-1");
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (SQLException se) {
                logger.error("数据回滚失败!", se);
            }
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DSUtils.closeConn(conn);
        }
        return flag;
    }

    /**
     * Converts the column maps returned by DBUtil.findTableColumnList into field descriptors. Name
     * and field name are both set to COLUMN_NAME, the type is upper-cased, and the "1"/other flags
     * for isNull and isPk become "true"/"false". Lookup errors are logged, and the fields built so
     * far are returned.
     */
    @Override
    public List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String tableName) {
        List<DatabaseMetaDataRdbmsInfo> list = Lists.newArrayList();
        Connection conn = null;
        try {
            conn = DSPool.getConn(storageManager.getId(),
                    storageManager.getDriverClass(), storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conn == null) {
            return list;
        }
        try {
            String catalog = "";
            String schema = storageManager.getDataBaseName().toUpperCase();

            List<Map<String, String>> columns = DBUtil.findTableColumnList(conn, tableName,
                    schema, catalog);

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
            logger.error("Failed to find column list of " + tableName + " in db.", e);
        } finally {
            DSUtils.closeConn(conn);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("columns:" + JSON.toJSONString(list));
        }
        return list;
    }

    /**
     * Succeeds only if a connection could be obtained; any exception is printed and yields false.
     * The connection is closed straight away.
     */
    @Override
    public boolean checkAvailable() {
        Connection conn = null;
        boolean flag = false;
        try {
            conn = DSPool.getConn(storageManager.getId(),
                    storageManager.getDriverClass(), storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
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
     * Returns 0 when no connection is available or the table is not found in the upper-cased
     * schema. Otherwise it runs count(*) on database.table, and the int count is widened to long.
     * An exception from the existence check or the count propagates after the connection is
     * closed.
     */
    @Override
    public long countRecords(DatabaseMetaData metaData) throws SQLException {
        Connection conn = null;
        try {
            conn = DSPool.getConn(storageManager.getId(),
                    storageManager.getDriverClass(), storageManager.getUrl(),
                    storageManager.getUserName(),
                    CryptUtil.desDecryptData("Base64", storageManager.getPassWord()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conn == null) {
            return 0;
        }
        try {
            String catalog = "";
            String schema = storageManager.getDataBaseName().toUpperCase();

            boolean isTableExisted = DBUtil.exsitsTable(conn, metaData.getTableName(), catalog,
                    schema);
            if (isTableExisted) {
                String countSql = "select count(*) from " + storageManager.getDataBaseName()
                        + "." + metaData.getTableName();
                int count = DSUtils.getCount(conn, countSql);
                return count;
            }
            return 0;
        } finally {
            DSUtils.closeConn(conn);
        }
    }

    /**
     * Builds a result with "infos", a copy of each field with its type lower-cased, and "mapping",
     * of the form {"properties": {fieldName: {"type": t, "store": "yes"}}}. Both stay empty unless
     * TypeMappingReader has an entry for this manager's type.
     */
    @Override
    public Map<String, Object> mapFieldsToEs(
            List<DatabaseMetaDataRdbmsInfo> databaseMetaDataRdbmsInfos) {
        Map<String, Object> ret = Maps.newHashMap();
        List<DatabaseMetaDataRdbmsInfo> infos = Lists.newArrayList();
        Map<String, Object> mapping = Maps.newHashMap();
        Map<String, Map<String, String>> maps = TypeMappingReader
                .read();
        if (maps.containsKey(storageManager.getType())) {
            Map<String, String> map = maps.get(storageManager.getType());
            if (null != databaseMetaDataRdbmsInfos
                    && !databaseMetaDataRdbmsInfos.isEmpty()) {
                for (DatabaseMetaDataRdbmsInfo info : databaseMetaDataRdbmsInfos) {
                    DatabaseMetaDataRdbmsInfo rdbmsInfo = new DatabaseMetaDataRdbmsInfo();
                    rdbmsInfo.setName(info.getName());
                    rdbmsInfo.setFieldType(info.getFieldType().toLowerCase());
                    rdbmsInfo.setFieldName(info.getFieldName());
                    infos.add(rdbmsInfo);
                    Map<String, Object> fieldMap = Maps.newHashMap();
                    // The type is chosen in order: an exact "STRING" becomes "keyword", then a
                    // type found in the type map takes the mapped value, and otherwise the field's
                    // own type is used in lower case. For example, INTEGER with no map entry gives
                    // {"type": "integer", "store": "yes"}.
                    if (info.getFieldType().equals("STRING")) {
                        fieldMap.put("type", "keyword");
                    } else if (map != null && map.containsKey(info.getFieldType())) {
                        fieldMap.put("type", map.get(info.getFieldType()));
                    } else {
                        fieldMap.put("type", info.getFieldType().toLowerCase());
                    }
                    fieldMap.put("store", "yes");
                    mapping.put(info.getFieldName(), fieldMap);
                }
            }
        }
        ret.put("infos", infos);
        Map<String, Object> properties = Maps.newHashMap();
        properties.put("properties", mapping);
        ret.put("mapping", properties);
        return ret;
    }

    @Override
    public List<String> queryDataByColumn(String tableName, String field, String sql) {
        return null;
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so my"col becomes "my""col".
     */
    private static String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}

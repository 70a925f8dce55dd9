/*
 * Implements the relational adapter over JDBC. Connections are opened through DSUtils from the
 * DatabaseManager's driver, URL and credentials. Table lists come from DataSourceUtil and are
 * marked against metadata records from the provider. Column lists are read from the metadata of an
 * empty result set. getTableSql and getTableData return null.
 */
package com.weltedex.db.workflow.adapter.db.servcie.impl;

import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.tool.jdbctool.JdbcTypeXml;
import com.weltedex.db.utils.tool.DataSourceUtil;
import com.weltedex.db.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.entity.contants.RelDataBaseUtils;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonDBAdapterImpl implements ICommonDBAdapter {

    private IDatabaseMetaDataProvider getDatabaseMetaDataProvider() {
        return DataBaseConsumer.getDatabaseMetaDataProvider();
    }

    @Override
    public boolean getConn(DatabaseManager databaseManager) throws Exception {
        // Returns true only when DSUtils yields a non-null connection, which is closed at once.
        // Exceptions from DSUtils propagate rather than becoming false.
        Connection conn = DSUtils.getConn(
                databaseManager.getDriverClass(),
                databaseManager.getUrl(),
                databaseManager.getUserName(),
                databaseManager.getPassWord());
        if (conn != null) {
            DSUtils.closeConn(conn);
            return true;

        }
        return false;
    }

    @Override
    public List<DBTableInfo> getTable(DatabaseManager databaseManager) throws Exception {
        List<DBTableInfo> tableInfoList = DataSourceUtil.getTableNameByCon(databaseManager);
        // Metadata records stored under this database's id mark the tables that are already
        // registered.
        List<DatabaseMetaData> databaseMetaDataList = getDatabaseMetaDataProvider().findByStorageId(databaseManager.getId());
        for (DBTableInfo tableInfo : tableInfoList) {
            // Matched tables get both flags set to the string "true"; unmatched tables keep
            // whatever DataSourceUtil gave them.
            if (DataSourceUtil.isChecked(tableInfo.getTableName(), databaseMetaDataList)) {
                tableInfo.setChecked("true");
                tableInfo.setChkDisabled("true");
            }
        }
        return tableInfoList;
    }

    @Override
    public List<DataColumn> getTableField(DatabaseManager databaseManager, String tableName) throws Exception{
        Connection conn = null;
        try {
            conn = DSUtils.getConn(
                    databaseManager.getDriverClass(),
                    databaseManager.getUrl(),
                    databaseManager.getUserName(),
                    databaseManager.getPassWord());
            List<DataColumn> dbColumnList = new ArrayList<>();
            // The predicate 1=2 matches no rows but still yields column metadata, so only the
            // structure is read. The table name is quoted first.
            String querySql = "select * from " + quoteTableName(conn, tableName) + " where 1=2";
            PreparedStatement preparedStatement = conn.prepareStatement(querySql);
            ResultSet resultSet = preparedStatement.executeQuery();
            ResultSetMetaData metaData = resultSet.getMetaData();
            if (metaData != null) {
                int columnCount = metaData.getColumnCount();
                JdbcTypeXml jdbcTypeXml = new JdbcTypeXml();
                // The map is looked up by the lowercased type name. A name missing from it falls
                // back to the driver's java.sql.Types code, so an unmapped varchar column gets 12.
                Map<String, Integer> jdbcType = jdbcTypeXml.loadJdbcTypeXml();
                for (int i = 1; i <= columnCount; i++) {
                    DataColumn dataColumn = new DataColumn();
                    dataColumn.setFieldName(metaData.getColumnName(i));
                    // The label reflects any column alias; the name is the underlying column.
                    dataColumn.setFieldlableName(metaData.getColumnLabel(i));
                    dataColumn.setFieldType(jdbcType.get(metaData.getColumnTypeName(i).toLowerCase()) == null ?
                            metaData.getColumnType(i)
                            : jdbcType.get(metaData.getColumnTypeName(i).toLowerCase()));
                    dataColumn.setFieldTypeName(metaData.getColumnTypeName(i));
                    dbColumnList.add(dataColumn);
                }
            }
            return dbColumnList;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            RelDataBaseUtils.closeConn(conn);
        }
    }

    /**
     * Wraps each dot-separated part in the driver's identifier quote and doubles any quote inside
     * a part. With a backquote, schema.my`t becomes `schema`.`my``t`. A null or blank quote string
     * falls back to a double quote.
     */
    private static String quoteTableName(Connection conn, String tableName) throws SQLException {
        String quote = conn.getMetaData().getIdentifierQuoteString();
        if (quote == null || quote.trim().isEmpty()) {
            quote = "\"";
        }
        quote = quote.trim();
        StringBuilder sb = new StringBuilder();
        // A limit of -1 keeps empty parts, so "a..b" yields three quoted parts, the middle one
        // empty.
        String[] parts = tableName.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(quote).append(parts[i].replace(quote, quote + quote)).append(quote);
        }
        return sb.toString();
    }

    /**
     * This implementation returns null for both map-based requests.
     */
    @Override
    public Object getTableSql(Map<String, Object> map) throws Exception {
        return null;
    }

    @Override
    public Object getTableData(Map<String, Object> map) throws Exception {
        return null;
    }
}

/*
 * Implements the adapter for an index store reached through a CloudIndexClient from ESConnTool.
 * The DatabaseManager's database name is used as the index name. The index's mapping types are
 * listed as tables, and a type's mapping properties become its columns. Each method opens its own
 * client from IP, port and cluster name and closes it in finally. getTableSql and getTableData
 * return null.
 */
package com.weltedex.db.workflow.adapter.db.servcie.impl;

import com.google.common.collect.Lists;
import com.weltedex.common.tool.jdbctool.JdbcTypeXml;
import com.weltedex.db.utils.tool.DataSourceUtil;
import com.weltedex.db.utils.tool.ESConnTool;
import com.weltedex.db.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.ICloudIndexManager;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexDBAdapterImpl implements IIndexDBAdapter {

    private IDatabaseMetaDataProvider getDatabaseMetaDataProvider() {
        return DataBaseConsumer.getDatabaseMetaDataProvider();
    }

    /**
     * Succeeds only when a manager exists and getMappings for the index returns non-null. Any
     * exception, including a non-numeric port, is printed and reported as false rather than
     * thrown.
     */
    @Override
    public boolean getConn(DatabaseManager databaseManager) throws Exception {
        CloudIndexClient cloudIndexClient = null;
        try {
            cloudIndexClient = ESConnTool.getCloudIndexClient(databaseManager.getIp(), Integer.parseInt(databaseManager.getPort()), databaseManager.getClusterName());
            if(cloudIndexClient.getManager() == null) {
                return false;
            }
            String indexName=databaseManager.getDataBaseName();
            ICloudIndexManager indexManager = cloudIndexClient.getManager();
            Map<String,String[]> indexTypes = indexManager.getMappings(new String[]{indexName});
            if(indexTypes == null){
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if (cloudIndexClient != null) {
                cloudIndexClient.close();
            }
        }
    }

    /**
     * Unlike getConn, failures here propagate to the caller.
     */
    @Override
    public List<DBTableInfo> getTable(DatabaseManager databaseManager) throws Exception {
        CloudIndexClient cloudIndexClient = null;
        List<DBTableInfo> tableInfoList = Lists.newArrayList();
        try {
            String indexName=databaseManager.getDataBaseName();
            cloudIndexClient = ESConnTool.getCloudIndexClient(
                    databaseManager.getIp(),
                    Integer.parseInt(databaseManager.getPort()),
                    databaseManager.getClusterName()
            );
            // If no client comes back, the empty list is returned.
            if (cloudIndexClient != null) {
                Map<String,String[]> indexTypes = cloudIndexClient.getManager().getMappings(new String[]{indexName});
                List<DatabaseMetaData> databaseMetaDataList = getDatabaseMetaDataProvider().findByStorageId(databaseManager.getId());
                // The mappings are keyed by index name, and each type name in the array becomes
                // one table. If the index is absent and get returns null, the loop throws
                // NullPointerException.
                for (String indexType : indexTypes.get(indexName)) {
                    DBTableInfo tableInfo = new DBTableInfo();
                    tableInfo.setTableName(indexType);
                    // Registered types are flagged in the same way as tables in the relational
                    // adapter.
                    if(DataSourceUtil.isChecked(tableInfo.getTableName(), databaseMetaDataList)) {
                        tableInfo.setChecked("true");
                        tableInfo.setChkDisabled("true");
                    }
                    tableInfoList.add(tableInfo);
                }

            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cloudIndexClient != null) {
                cloudIndexClient.close();
            }
        }
        return tableInfoList;
    }

    @Override
    public List<DataColumn> getTableField(DatabaseManager databaseManager, String tableName) throws Exception{
        String indexName = databaseManager.getDataBaseName();
        // The client is created outside the try, so a failure here, such as a non-numeric port,
        // escapes before there is anything to close.
        CloudIndexClient cloudIndexClient = ESConnTool.getCloudIndexClient(databaseManager.getIp(), Integer.parseInt(databaseManager.getPort()), databaseManager.getClusterName());
        try {

            // Returns null rather than an empty list when no client is obtained.
            if (cloudIndexClient == null)
                return null;
            Map<String,Object> mapping = cloudIndexClient.getManager().getMapping(indexName,tableName);

            List<DataColumn> dbColumnList = new ArrayList<>();
            // The "properties" entry maps each field name to its settings, and only the "type"
            // setting is read.
            Map<String,Object> colum = (Map<String,Object>) mapping.get("properties");
            JdbcTypeXml jdbcTypeXml = new JdbcTypeXml();
            Map jdbcType = jdbcTypeXml.loadJdbcTypeXml();
            for(String key : colum.keySet()){
                Map<String,String> value = (Map<String,String>)colum.get(key);
                String type = value.get("type");
                DataColumn dbColumn = new DataColumn();
                dbColumn.setFieldName(key);
                // A type name missing from the JDBC type map defaults to Types.VARCHAR. If
                // "keyword" is unmapped, the column gets VARCHAR while FieldTypeName keeps
                // "keyword". Mapped values are cast to Integer because the map is raw.
                dbColumn.setFieldType((Integer) (jdbcType.get(type) == null ? Types.VARCHAR : jdbcType.get(type)));
                dbColumn.setFieldTypeName(type);
                // Unlike the relational adapter, each column here also records its table name.
                dbColumn.setTableName(tableName);
                dbColumnList.add(dbColumn);
            }
            return dbColumnList;
        }catch (Exception e){
            throw e;
        } finally {
            if (cloudIndexClient != null) {
                cloudIndexClient.close();
            }
        }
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

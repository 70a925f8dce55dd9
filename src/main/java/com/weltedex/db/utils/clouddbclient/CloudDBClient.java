/*
 * Serves a store reached over JDBC, with table counting done through the index service. Each JDBC
 * operation opens its own connection through DSUtils, using the driver class, url and user name
 * from storageManager and a password decrypted by CryptUtil, and closes that connection before
 * returning. getMetadataRdbmsInfos turns the table's column metadata into field descriptors,
 * checkAvailable treats a successful connect as proof of availability, and getTableCount asks
 * EsUtil for the number of types under the database name.
 */
package com.weltedex.db.utils.clouddbclient;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteResult;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudDBClient extends AbstractCloudDBClient{
    private Logger log = LoggerFactory.getLogger(CloudDBClient.class);

    public CloudDBClient(DatabaseManager storageManager) {
        super(storageManager);
    }

    @Override
    public boolean createMetadata(DatabaseMetaData metadata, List<DatabaseMetaDataRdbmsInfo> metadataInfoList) throws Exception {
        boolean flag=false;
        return flag;
    }

    @Override
    public List<String> getTables(List<DatabaseMetaDataAssociate> associates) {
        return null;
    }

    @Override
    public Page getDataList(String tableName, List<DatabaseMetaDataRdbmsInfo> metadataInfoList, String name, String searchValue, Page page) {
        return null;
    }

    @Override
    public ExecuteResult queryDataList(ExecuteResult executeResult, String tableName, String sql,
                                       List<DvDimensionMetric> dimFields,
                                       List<DvDimensionMetric> metFields,
                                       int everyLimitSize) {
        return null;
    }

    @Override
    public boolean importCsvData(DataImport bean, String managerPort,String tableName, File file) {
        return false;
    }

    @Override
    public List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String tableName) {
        // Returned empty when no connection can be opened. Failures are logged or printed and
        // never thrown to the caller.
        List<DatabaseMetaDataRdbmsInfo> list=Lists.newArrayList();
        Connection conn=null;
        try {
            // The stored password is decrypted before use; any exception here is printed and
            // leaves conn null, which triggers the early return below.
            conn=DSUtils.getConn(storageManager.getDriverClass(), storageManager.getUrl(),storageManager.getUserName(),CryptUtil.desDecryptData("Base64",storageManager.getPassWord()));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(conn==null){
            return list;
        }
        try {
            // Each map carries JDBC column metadata labels such as COLUMN_NAME and TYPE_NAME, plus
            // isNull and isPk flags.
            List<Map<String, String>> columns=DSUtils.findTableColumnList(conn,tableName);
            for(Map<String, String> column:columns){
                DatabaseMetaDataRdbmsInfo field=new DatabaseMetaDataRdbmsInfo();
                field.setName(column.get("COLUMN_NAME"));
                field.setFieldName(column.get("COLUMN_NAME"));
                // The type name is uppercased so that substring checks such as the CHAR test in
                // getCreateSql match.
                field.setFieldType(column.get("TYPE_NAME").toUpperCase());
                field.setLength(column.get("COLUMN_SIZE"));
                // A flag value of "1" maps to "true" and anything else to "false"; isNull "true"
                // means nullable, which is the form getCreateSql reads when it adds not null for
                // "false".
                field.setIsNull(column.get("isNull").equals("1")?"true":"false");
                field.setIsKey(column.get("isPk").equals("1")?"true":"false");
                field.setDefaultValue(column.get("COLUMN_DEF"));
                list.add(field);
            }
        } catch (Exception e) {
            // An exception mid-loop is logged, and the columns already added are still returned.
            log.error("Failed to find column list of " + tableName + " in db.",e);
        } finally {
            // Runs whenever a connection was opened, whether or not reading the columns succeeded.
            DSUtils.closeConn(conn);
        }
        // The guard skips the JSON serialisation of the list when debug logging is off.
        if(log.isDebugEnabled()){
            log.debug("columns:"+ JSON.toJSONString(list));
        }
        return list;
    }

    @Override
    public boolean checkAvailable() {
        Connection conn=null;
        boolean flag=false;
        try {
            // Availability means only that getConn returned a non-null connection; any exception
            // leaves the flag false.
            conn=DSUtils.getConn(storageManager.getDriverClass(), storageManager.getUrl(),storageManager.getUserName(),CryptUtil.desDecryptData("Base64",storageManager.getPassWord()));
            if(conn!=null){
                flag=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(conn!=null){
                DSUtils.closeConn(conn);
            }
        }
        return flag;
    }

    @Override
    public int getTableCount() {
        // This client passes the manager's url and driver class to getIndexClient, whereas
        // EsClient passes ip:port and the cluster name. The result is 0 when no client is
        // obtained.
        ICloudIndexClient client=EsUtil.getIndexClient(storageManager.getId(), storageManager.getUrl(), storageManager.getDriverClass());
        if(client==null){
            return 0;
        }
        return EsUtil.countTypeSum(storageManager.getDataBaseName(), client);
    }

    @Override
    public long countRecords(DatabaseMetaData metaData) throws SQLException {
        return 0;
    }

    @Override
    public Map<String, Object> mapFieldsToEs(List<DatabaseMetaDataRdbmsInfo> databaseMetaDataRdbmsInfos) {
        Map<String, Object> ret = Maps.newHashMap();

        return ret;
    }

    /*
    * 通过列名及其条件查询该列下的所有有效数据
    */
    @Override
    public List<String> queryDataByColumn(String tableName,String fieldName,String field){
        return null;
    }
}

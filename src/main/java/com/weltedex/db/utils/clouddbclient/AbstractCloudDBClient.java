/*
 * Defines the common base for storage-backend clients: each instance is bound to one
 * DatabaseManager that describes the target store, and subclasses implement table creation, table
 * listing, paging, CSV import, column discovery, availability checks and counting against it. The
 * base class supplies helpers that subclasses call. existsInDB filters out tables that are already
 * registered, getCreateSql and getCreateSqlForPhoenix turn a field list into DDL text, and
 * actionSql runs a batch of statements on a connection the caller owns. getTableCount is the only
 * public non-abstract method besides the constructor, and it counts tables through the metadata
 * service by the manager's id.
 */
package com.weltedex.db.utils.clouddbclient;

import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteResult;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCloudDBClient {

    private Logger log = LoggerFactory.getLogger(AbstractCloudDBClient.class);

    /**
     * Connection settings for the backend, set once by the constructor; subclasses read the id,
     * url, credentials, ip, port and database name from it on every call.
     */
    protected DatabaseManager storageManager;

    public AbstractCloudDBClient(DatabaseManager storageManager){
        this.storageManager=storageManager;
    }

    /**
     * Subclasses return true only when the table or mapping was actually created in the store.
     */
    public abstract boolean createMetadata(DatabaseMetaData metadata,List<DatabaseMetaDataRdbmsInfo> metadataInfoList)throws Exception;

    /**
     * Returns true at the first associate whose table name and storage id both equal the
     * arguments, using exact case-sensitive matching; an empty list gives false.
     */
    protected boolean existsInDB(List<DatabaseMetaDataAssociate> smd, String storageId, String tableName){
        boolean flag=false;
        for(DatabaseMetaDataAssociate dataAssociate:smd){
            if(dataAssociate.getTableName().equals(tableName)&&dataAssociate.getStorageDbId().equals(storageId)){
                flag=true;
                break;
            }
        }
        return flag;
    }

    public abstract List<String> getTables(List<DatabaseMetaDataAssociate> associates);


    /**
     * Builds CREATE TABLE text, with column definitions in sql and key column names in buffer. For
     * example, table t with fields id INT (key) and name VARCHAR length 20 (distributed=1) yields
     * " create table t(  id INT, name VARCHAR(20), primary key  (id )  ) DISTRIBUTED BY (name)".
     */
    protected String getCreateSql(List<DatabaseMetaDataRdbmsInfo> metadataInfoList,DatabaseMetaData metadata) throws Exception {
        StringBuffer buffer=new StringBuffer();
        StringBuffer sql=new StringBuffer();
        sql.append(" create table ").append(metadata.getTableName()).append("( ");
        String distributed="";
        String partitioned=null;
        Integer partitionId=null;
        for(DatabaseMetaDataRdbmsInfo metadataInfo:metadataInfoList){
            // Distributed columns are collected with a leading comma, so ",a,b" becomes "a,b" at
            // the substring(1) below.
            if(metadataInfo.getDistributed()!=null&&metadataInfo.getDistributed()==1){
                distributed+=","+metadataInfo.getFieldName();
            }
            if(metadataInfo.getPartitioned()!=null){
                partitioned=metadataInfo.getFieldName();
                partitionId=metadataInfo.getPartitioned();
            }
            // Key columns are gathered in field order, each followed by a comma; that trailing
            // comma is cut when the primary key clause is written.
            if("true".equalsIgnoreCase(metadataInfo.getIsKey())){
                buffer.append(metadataInfo.getFieldName()).append(",");
            }
            sql.append(" ").append(metadataInfo.getFieldName()).append(" ").append(metadataInfo.getFieldType());
            if(StringUtils.isNotBlank(metadataInfo.getLength())){
                sql.append("(").append(metadataInfo.getLength()).append(")");
            }
            if(metadataInfo.getDefaultValue() != null && metadataInfo.getDefaultValue().length()>0){
                // Matching is on a substring of the type name, so any type containing CHAR takes
                // the single-quote branch; types without CHAR get the default value appended
                // unquoted.
                if(metadataInfo.getFieldType().contains("CHAR")){
                    sql.append(" default '"+metadataInfo.getDefaultValue()+"' ");
                }else if(metadataInfo.getFieldType().contains("VARCHAR")){
                    sql.append(" default \""+metadataInfo.getDefaultValue()+"\" ");
                }else{
                    sql.append(" default "+metadataInfo.getDefaultValue()+" ");
                }
            }
            if("false".equalsIgnoreCase(metadataInfo.getIsNull())){
                sql.append(" not null ");
            }
            if("automatic".equalsIgnoreCase(metadataInfo.getKeyGenerateWay())){
                sql.append(" AUTO_INCREMENT ");
            }
            sql.append(",");
        }
        if(buffer.length()>0){
            sql.append(" primary key  ("+buffer.substring(0,buffer.length()-1)+" ) ");
        }
        // Drops the last character: the trailing comma after the last column when there is no key,
        // or the trailing space after the primary key clause when there is one.
        sql=new StringBuffer(sql.substring(0,sql.length()-1));
        sql.append(" ) ");
        // Any non-zero appendonly adds a WITH clause: 1 writes APPENDONLY = true and any other
        // non-zero value writes false. Compression can only be added inside this clause.
        if(metadata.getAppendonly()!=null&&metadata.getAppendonly()!=0){
            sql.append(" with ( APPENDONLY = ").append(metadata.getAppendonly()==1);
            // 追加型开启压缩
            if(metadata.getCompress() != null && metadata.getCompress() == 1) {
                sql.append(", COMPRESSLEVEL = 5, COMPRESSTYPE = ZLIB");
            }
            sql.append(")");
        }
        if(distributed.length()>0){
            sql.append(" DISTRIBUTED BY (").append(distributed.substring(1)).append(")");
        }
        log.debug("create table sql : " + sql.toString() );
        return sql.toString();
    }

    /**
     * Builds Phoenix DDL qualified by the database name of the passed manager, not the field.
     * Columns are joined with " , " except after the last, so no trimming is needed. A column is
     * marked primary key inline only when isKey is exactly "true" (case-sensitive). Example: db d,
     * table t, key field id VARCHAR gives "CREATE TABLE IF NOT EXISTS d.t( id  VARCHAR  primary
     * key  ) ".
     */
    protected String getCreateSqlForPhoenix(DatabaseManager storageManager,DatabaseMetaData metaData, List<DatabaseMetaDataRdbmsInfo> fieldList) {
        StringBuffer sql = new StringBuffer();
        String tableName = metaData.getTableName();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(storageManager.getDataBaseName()).append(".").append(tableName).append("(");
        for (int i = 0; i < fieldList.size(); i++) {
            DatabaseMetaDataRdbmsInfo info = fieldList.get(i);
            String fieldName = info.getFieldName();
            String type = info.getFieldType();
            String isPk = info.getIsKey();
            String isNull = info.getIsNull();
            String length = info.getLength();
            sql.append(" ").append(fieldName).append(" ");
            sql.append(" ").append(type).append(" ");
            if (StringUtils.isNotBlank(length)) {
                sql.append("(").append(length).append(")");
            }
            if ("true".equals(isPk)) {
                sql.append(" primary key ");
            }
            if (i < fieldList.size() -1) {
                sql.append(" , ");
            }
        }
        sql.append(" ) ");
        return sql.toString();
    }


    /**
     * 执行sql语句
     * @param conn
     * @param listSql
     * @return
     * @throws Exception
     */
    protected boolean actionSql(Connection conn, List<String> listSql)throws Exception{
        // Runs the statements in list order. The result is true only if at least one statement
        // executed, so a null connection or an empty list gives false. The first failure stops the
        // batch and is rethrown, and statements already run are not undone here. The connection is
        // never closed, because the caller owns it.
        boolean returnFlag=false;
        PreparedStatement statement=null;
        try{
            if(conn!=null){
                for(String sql:listSql){
                    log.info("Execute sql : " + sql);
                    // Closes the previous statement before preparing the next, so at most one is
                    // open at a time.
                    if(statement!=null){ statement.close(); }
                    statement=conn.prepareStatement(sql);
                    statement.execute();
                    returnFlag=true;
                }
            }
        }catch (Exception e){
            // Rethrows unchanged so the caller sees the failure; the finally block still closes
            // the last statement.
            throw e;
        }finally {
            if(statement!=null){
                statement.close();
            }
        }
        return returnFlag;
    }

    /**
     * 获取数据列表
     *
     * @param tableName
     * @param metadataInfoList
     * @param name
     * @param searchValue
     * @param page
     * @return
     */
    public abstract Page getDataList(String tableName, List<DatabaseMetaDataRdbmsInfo> metadataInfoList, String name, String searchValue, Page page);

    /**
     * 将CSV文件数据导入对应表。
     *
     * @param tableName
     * @param file
     * @return
     */
    public abstract boolean importCsvData(DataImport bean, String managerPort, String tableName, File file);

    /**
     * 根据表名查询表字段
     *
     * @param tableName 查询字段的表名
     * @return 字段列表
     */
    public abstract List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String tableName);

    /**
     * 获取有效性字段
     * @param tableName 表名
     * @param fieldName 字段名
     */
    public abstract List<String> queryDataByColumn(String tableName,String fieldName,String field);

    /**
     * 客户端可用性验证
     * @return
     */
    public abstract boolean checkAvailable();

    /** 获取表数量 */
    public int getTableCount() throws Exception {
        // Counts the tables recorded in the metadata service for this manager id rather than
        // querying the store; subclasses override this to ask the store directly.
        return DBManagerServiceBean.getMetaDataService().countByDb(storageManager.getId());
    }

    /** 统计数据总数 */
    public abstract long countRecords(DatabaseMetaData metaData) throws Exception;

    /** 将字段映射成符合ES的格式 */
    public abstract Map<String, Object> mapFieldsToEs(List<DatabaseMetaDataRdbmsInfo> databaseMetaDataRdbmsInfos);

    /**
     * Hbase、Presto和es查询
     *
     * @param executeResult
     * @param tableName
     * @param dimFields
     * @param metFields
     * @param limit
     * @param sql
     * @return
     */
    public abstract ExecuteResult queryDataList(ExecuteResult executeResult, String tableName, String sql,
                                                List<DvDimensionMetric> dimFields,
                                                List<DvDimensionMetric> metFields,
                                                int limit);
}

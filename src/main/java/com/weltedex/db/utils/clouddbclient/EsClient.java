/*
 * Works against an Elasticsearch cluster through an ICloudIndexClient from EsUtil, treating the
 * manager's database name as the index and each table as a mapping type. Most methods obtain that
 * client per call from the manager id, ip:port and cluster name. createMetadata makes sure the
 * index exists and then writes a mapping built from the field list. getTables lists the types not
 * yet registered, paging and counting go through EsUtil, and getMetadataRdbmsInfos turns a type's
 * mapping back into field descriptors. checkAvailable instead builds and closes its own
 * TransportClient.
 */
package com.weltedex.db.utils.clouddbclient;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.db.utils.DBImportUtil;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteResult;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsClient extends AbstractCloudDBClient {
    private Logger log = LoggerFactory.getLogger(EsClient.class);

    public EsClient(DatabaseManager storageManager) {
        super(storageManager);
    }

    @Override
    public boolean createMetadata(DatabaseMetaData metadata, List<DatabaseMetaDataRdbmsInfo> metadataInfoList) {
        // Returns false when no client is obtained or when any step throws (the exception is
        // logged); otherwise returns the createMapping result.
        boolean flag = false;
        ICloudIndexClient client = null;
        try {
            client = EsUtil.getIndexClient(storageManager.getId(), storageManager.getIp() + ":" + storageManager.getPort(), storageManager.getClusterName());
            if (client == null) {
                return false;
            }
            String dabaseName = storageManager.getDataBaseName();
            int replicas = storageManager.getReplicas();
            int shards = storageManager.getShards();

            // The index is created only when missing, using the manager's shard and replica
            // counts; an existing index keeps its settings.
            if (!client.getManager().existIndex(dabaseName)) {
                EsUtil.createIndex(dabaseName, shards, replicas, client);
            }

            Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
            Map<String, String> propertie = null;
            for (DatabaseMetaDataRdbmsInfo metadataInfo : metadataInfoList) {
                propertie = new HashMap<String, String>();
                // "string" in any case maps to keyword; other types are lowercased, so "LONG"
                // becomes "long".
                if ("string".equalsIgnoreCase(metadataInfo.getFieldType())) {
                    propertie.put("type", "keyword");
                } else {
                    propertie.put("type", metadataInfo.getFieldType().toLowerCase());
                }
                // Every field is stored and left unanalysed.
                propertie.put("store", "yes");
                propertie.put("index", "not_analyzed");
                properties.put(metadataInfo.getFieldName(), propertie);
            }
            Map<String, Object> docTypeMap = new HashMap<String, Object>();
            docTypeMap.put("properties", properties);
            Map<String, Object> retMap = new HashMap<String, Object>();
            // The mapping nests under the table name, e.g.
            // {"t":{"properties":{"id":{"type":"keyword","store":"yes","index":"not_analyzed"}}}}.
            retMap.put(metadata.getTableName(), docTypeMap);
            flag = client.getManager().createMapping(storageManager.getDataBaseName(), metadata.getTableName(), JSON.toJSONString(retMap));
        } catch (Exception e) {
            log.error("Connection elasticsearch fail.", e);
        }
        return flag;
    }

    @Override
    public List<String> getTables(List<DatabaseMetaDataAssociate> associates) {
        List<String> list = Lists.newArrayList();
        ICloudIndexClient client = EsUtil.getIndexClient(storageManager.getId(), storageManager.getIp() + ":" + storageManager.getPort(), storageManager.getClusterName());
        // Type names come from the index's mappings; types already associated with this storage id
        // are dropped, so types [a, b] with an associate for b give [a].
        Map<String, String[]> mappings = client.getManager().getMappings(new String[]{storageManager.getDataBaseName()});
        String[] doctypes = mappings.get(storageManager.getDataBaseName());
        for (String doctype : doctypes) {
            if (!existsInDB(associates, storageManager.getId(), doctype)) {
                list.add(doctype);
            }
        }
        return list;
    }

    @Override
    protected boolean existsInDB(List<DatabaseMetaDataAssociate> smd, String storageId, String tableName) {
        boolean flag = false;
        for (DatabaseMetaDataAssociate dataAssociate : smd) {
            if (dataAssociate.getTableName().equals(tableName) && dataAssociate.getStorageDbId().equals(storageId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取数据列表
     */
    @Override
    public Page getDataList(String tableName, List<DatabaseMetaDataRdbmsInfo> metadataInfoList, String name, String searchValue, Page page) {
        ICloudIndexClient client = EsUtil.getIndexClient(storageManager.getId(), storageManager.getIp() + ":" + storageManager.getPort(), storageManager.getClusterName());
        if (client == null) {
            // Logs the failure and returns the page unchanged, with no total or rows set.
            log.error("failed to connect elasticsearch.", new NullPointerException());
            return page;
        }
        Map<String, Object> query = null;
        // A non-null name builds a single-field query of name to searchValue; a null name counts
        // and pages all documents of the type.
        if (name != null) {
            query = Maps.newHashMap();
            query.put(name, searchValue);
        }
        // The total is set from a separate count before the rows are fetched from startRowNum with
        // pageSize.
        int count = EsUtil.count(storageManager.getDataBaseName(), tableName, query, client);
        page.setTotal(count);
        List<Map<String, Object>> list = EsUtil.findByPage(storageManager.getDataBaseName(), tableName, page.getStartRowNum(), page.getPageSize(), client, query);
        page.setRows(list);

        return page;
    }

    @Override
    public ExecuteResult queryDataList(ExecuteResult executeResult, String tableName, String sql,
                                       List<DvDimensionMetric> dimFields,
                                       List<DvDimensionMetric> metFields,
                                       int everyLimitSize) {
        return null;
    }

    @Override
    public boolean importCsvData(DataImport bean, String managerPort, String tableName, File file) {
        ICloudIndexClient client = EsUtil.getIndexClient(storageManager.getId()
                , storageManager.getIp() + ":" + storageManager.getPort()
                , storageManager.getClusterName());
        if (client == null) {
            log.error("failed to connect elasticsearch.", new NullPointerException());
        }
        // Hands the file, index name and type name to DBImportUtil, whose result is returned as
        // is.
        return DBImportUtil.importCsvData(client, storageManager.getDataBaseName(), tableName, file);
    }

    @Override
    public List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String tableName) {
        List<DatabaseMetaDataRdbmsInfo> list = Lists.newArrayList();
        ICloudIndexClient client = null;
        try {
            client = EsUtil.getIndexClient(storageManager.getId(), storageManager.getIp() + ":" + storageManager.getPort(), storageManager.getClusterName());
            if (client == null) {
                return list;
            }

            // A missing or empty mapping yields an empty list.
            Map<String, Object> properties = EsUtil.getMapping(storageManager.getDataBaseName(), tableName, client);
            if (properties == null || properties.isEmpty()) {
                return list;
            }
            // Each key under properties becomes a field, with its type uppercased, e.g. keyword
            // becomes KEYWORD. An entry without a type key is labelled NESTED.
            Map<String, Object> fieldMap = (Map<String, Object>) properties.get("properties");
            DatabaseMetaDataRdbmsInfo field = null;
            for (String key : fieldMap.keySet()) {
                field = new DatabaseMetaDataRdbmsInfo();
                field.setName(key);
                field.setFieldName(key);

                Map<String, Object> map = (Map<String, Object>) fieldMap.get(key);
                if (map.containsKey("type")) {
                    field.setFieldType(map.get("type").toString().toUpperCase());
                } else {
                    field.setFieldType("NESTED");
                }
                list.add(field);
            }
        } catch (Exception e) {
            // Errors are logged, and any fields already read are still returned.
            log.error("Failed to find column list of " + tableName + " in elasticsearch.", e);
        }
        return list;
    }

    /** 验证es连接是否可用 */
    @Override
    public boolean checkAvailable() {
        boolean flag = false;
        TransportClient client = null;
        try {
            // 设置集群名称
            Settings settings = Settings.builder()
                    .put("client.transport.sniff", true)
                    .put("cluster.name", storageManager.getClusterName()).build();
            client = new PreBuiltTransportClient(settings);

            // The ip setting may list several comma-separated hosts, such as "hostA,hostB", and
            // all of them share the one configured port.
            String[] ips = storageManager.getIp().split(",");
            for(int i=0;i<ips.length;i++){
                String ip = ips[i];
                client.addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(ip), Integer.valueOf(storageManager.getPort())));
            }
            List list = client.connectedNodes();
            // The store counts as available when at least one node is connected; any exception
            // leaves the flag false.
            if(list.size() > 0){
                flag = true;
            }
        }catch(Exception e){
            log.error("获取验证elasticsearch连接失败", e);
        }finally{
            // The client is closed in every case, since it is built just for this check.
            if(client != null){
                client.close();
            }
        }
        return flag;
    }

    @Override
    public int getTableCount() {
        ICloudIndexClient client = EsUtil.getIndexClient(storageManager.getId(), storageManager.getIp() + ":" + storageManager.getPort(), storageManager.getClusterName());
        if (client == null) {
            return 0;
        }
        // Returns the number of types in the index, or 0 when no client is obtained.
        return EsUtil.countTypeSum(storageManager.getDataBaseName(), client);
    }

    @Override
    public long countRecords(DatabaseMetaData metaData) throws Exception {
        ICloudIndexClient client = EsUtil.getIndexClient(storageManager.getId(),
                storageManager.getIp() + ":" + storageManager.getPort(),
                storageManager.getClusterName());
        if (client == null) {
            // Unlike getTableCount, this throws rather than returning 0 when no client is
            // obtained.
            throw new RuntimeException("Failed to connect to elasticsearch server.");
        }
        // A null query counts every document of the table's type.
        return EsUtil.count(storageManager.getDataBaseName(), metaData.getTableName(), null, client);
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
    public List<String> queryDataByColumn(String tableName, String fieldName, String field) {
        return null;
    }

}

/*
 * Manages rules that map relational table columns onto a search-index document type, keeping rule
 * rows, column-mapping rows and the cluster's index and mapping in step. save writes the rule and
 * its column mappings, then creates the index and doc-type mapping through an ICloudIndexClient
 * obtained from EsUtil. updateAndImportFromDB later copies the table's rows into that doc type on
 * a background thread and tracks progress in the rule's status. The check and lookup methods
 * report whether names or doc types are taken and which columns or mappings exist.
 */
package com.weltedex.db.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DataTypeUtil;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataAssociateMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.db.mapper.DatabaseMetaDataRdbmsInfoMapper;
import com.weltedex.db.mapper.DatabaseMetaDataVersionMapper;
import com.weltedex.db.mapper.IndexManagerMapper;
import com.weltedex.db.mapper.IndexRuleMapper;
import com.weltedex.db.mapper.IndexRuleMappingMapper;
import com.weltedex.db.utils.DB2ESTypeMapping;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.interprovider.db.IIndexRuleProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.IndexRule;
import com.weltedex.entity.db.IndexRuleMapping;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;
import com.tscloud.sdk.cloudindexdb.exception.ExistIndexException;
import com.tscloud.sdk.cloudindexdb.exception.ExistMappingException;

import common.iov.encrypt.Utils.CryptUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Rule status values set here: "0" after save, "1" while an import runs, "2" when it finished and
 * "-1" when it failed.
 */
public class IndexRuleProviderImpl extends DubboBaseInterfaceImpl<IndexRule>
		implements IIndexRuleProvider {

	@Autowired
	@Qualifier("indexRuleMapper")
	private IndexRuleMapper indexRuleMapper;

	@Autowired
    @Qualifier("databaseMetaDataRdbmsInfoMapper")
    private DatabaseMetaDataRdbmsInfoMapper databaseMetaDataRdbmsInfoMapper;

    @Autowired
    @Qualifier("databaseMetaDataAssociateMapper")
    private DatabaseMetaDataAssociateMapper databaseMetaDataAssociateMapper;

    @Autowired
    @Qualifier("databaseMetaDataMapper")
    private DatabaseMetaDataMapper databaseMetaDataMapper;

    /**
     * Bean named databaseManagerMapper; it resolves the database (driver, URL, credentials, type)
     * behind a metadata record.
     */
    @Autowired
    @Qualifier("databaseManagerMapper")
    private DatabaseManagerMapper storageManagerMapper;

    @Autowired
    @Qualifier("databaseMetaDataVersionMapper")
    private DatabaseMetaDataVersionMapper databaseMetaDataVersionMapper;

    @Autowired
    @Qualifier("indexRuleMappingMapper")
    private IndexRuleMappingMapper indexRuleMappingMapper;

    @Autowired
    @Qualifier("indexManagerMapper")
    private IndexManagerMapper indexManagerMapper;

	/**
	 * Returns the new rule id. The rule row is written first, then its mapping rows, then the
	 * cluster index and mapping, because the mapping rows and the cluster mapping both depend on
	 * what the earlier steps produced.
	 */
	@Override
	public String save(IndexRule indexRule) throws DubboProviderException {
        DatabaseMetaData metaData = databaseMetaDataMapper.findById(indexRule.getMetadataId());
        List<DatabaseManager> smlist = storageManagerMapper.findByMetadataId(indexRule.getMetadataId());
        // A metadata id with no database manager is rejected before anything is written, and only
        // the first manager found is used.
        if(smlist == null || smlist.size()==0) {
            throw new RuntimeException("not found storage manager");
        }
        DatabaseManager sm = smlist.get(0);
        List<DatabaseMetaDataVersion> vlist = null;
        IndexRule existingRule = indexRuleMapper.findByMetadataId(indexRule.getMetadataId());
        if (existingRule != null) { // the first rule of a table has no earlier rule to take the type from
            indexRule.setMetadataTypeId(existingRule.getMetadataTypeId());
        }

        try {
            // A DaoException is rethrown unchecked, so save stops before the rule is written.
            vlist = databaseMetaDataVersionMapper.findByMetaDataId(indexRule.getMetadataId());
        } catch (DaoException e1) {
            throw new RuntimeException(e1);
        }

        // The rule is pinned to the first version the mapper returns; with no metadata or no
        // versions the caller's version id stays.
        if (metaData != null && vlist != null && vlist.size()> 0) {
            indexRule.setMetadataId(metaData.getId());
            indexRule.setMetadataVersionId(vlist.get(0).getId());
        }
        // The index name is taken from the index manager, so the rule and the later cluster calls
        // name the same index.
        IndexManager storageIndexManager = indexManagerMapper.findById(indexRule.getIndexId());
        if(storageIndexManager != null) {
            indexRule.setIndexName(storageIndexManager.getIndexName());
        }

        indexRule.setStatus("0");
        indexRule.setCreateDate(new Date());
        indexRule.setUpdateDate(new Date());

        List<DatabaseMetaDataRdbmsInfo> infolist = null;

        // The returned id is needed first, since every mapping row below references it through
        // indexRuleId.
        String id = super.save(indexRule);
        // Type "1" derives one simpleMapping per column of the pinned version; any other type
        // persists the caller's column list, which must not be null here.
        if ("1".equals(indexRule.getType())) {
            Map<String, Object> query = new HashMap<String, Object>();
            query.put("metaDataVersionId", indexRule.getMetadataVersionId());
            infolist = databaseMetaDataRdbmsInfoMapper.findByMap(query);
            // This overload also replaces the rule's column list with the generated mappings,
            // which the cluster call below reads.
            saveInfos(infolist, id, indexRule);
        } else {
            List<IndexRuleMapping> cols = indexRule.getColumnList();
            for(IndexRuleMapping col : cols) {
                col.setIndexRuleId(id);
                col.setId(IDGenerator.getID());
            }
            saveInfos(cols);
        }
        
        // An existing mapping for the doc type is tolerated, while any other failure is rethrown
        // as RuntimeException after the rows were saved.
        try {
            createIndexAndMapping(storageIndexManager, sm, indexRule);
        } catch (Exception e) {
            if(!(e instanceof ExistMappingException)) {
                throw new RuntimeException(e);
            }
        }

		return id;
	}

    /**
     * Saves caller-supplied mappings one row at a time; a null list does nothing.
     */
    private void saveInfos(List<IndexRuleMapping> mappings) {
        if (mappings != null) {
            for (IndexRuleMapping mapping : mappings) {
                indexRuleMappingMapper.save(mapping);
            }
        }
    }

    /**
     * Builds and saves one mapping per column, named after the field and typed simpleMapping, then
     * sets the collected list on the rule; a null column list leaves the rule with an empty list.
     */
    private void saveInfos(List<DatabaseMetaDataRdbmsInfo> infolist, String ruleId, IndexRule indexRule) {
        List<IndexRuleMapping> list = new ArrayList<IndexRuleMapping>();
        if (infolist != null) {
            for (DatabaseMetaDataRdbmsInfo mri : infolist) {
                IndexRuleMapping irm = new IndexRuleMapping();
                irm.setColumnName(mri.getFieldName());
                irm.setColumnType("simpleMapping");
                irm.setIndexRuleId(ruleId);
                irm.setMetadataInfoId(mri.getId());
                irm.setId(IDGenerator.getID());
                indexRuleMappingMapper.save(irm);
                list.add(irm);
            }
        }
        indexRule.setColumnList(list);
    }

    /**
     * Returns true when findByName yields at least one rule for the name; any failure, including a
     * null result, is wrapped in DubboProviderException.
     */
    public boolean checkName(String name) throws DubboProviderException {
    	try {
    		boolean flag = false;
    		Map<String, Object> map = new HashMap<>();
    		map.put("name", name);
    		List<IndexRule> list = indexRuleMapper.findByName(map);
    		if (list.size() > 0) {
    			flag = true;
    		}
    		return flag;
    	} catch (Exception e) {
    		throw new DubboProviderException(e.getMessage(), e);
    	}
    }

    /**
     * A doc type counts as taken if another rule row uses it on the same index, or, only when none
     * does, if the cluster has the index and a mapping for it. Example: no matching row, index
     * present, mapping absent gives false.
     */
    public boolean checkDocType(IndexRule indexRule) throws DubboProviderException {
        try {
            boolean flag = false;
            Map<String, Object> map = new HashMap<>();
            map.put("indexDoctype", indexRule.getIndexDoctype());
            map.put("indexId", indexRule.getIndexId());
            List<IndexRule> list = indexRuleMapper.findByMap(map);
            if (list.size() > 0) {
                flag = true;
            }
            if(!flag) {
                IndexManager storageIndexManager = indexManagerMapper.findById(indexRule.getIndexId());
                ICloudIndexClient client = EsUtil.getIndexClient(storageIndexManager.getId(),
                        storageIndexManager.getUrl(), storageIndexManager.getClusterName());
                flag = client.getManager().existIndex(storageIndexManager.getIndexName());
                if(flag) {
                    flag = client.getManager().existMapping(storageIndexManager.getIndexName(),
                            indexRule.getIndexDoctype());
                }
            }
            return flag;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Returns the doc type's mapping as the cluster reports it, or null when either the index or
     * the mapping is missing.
     */
    public Map<String, Object> getIndexCols(String indexId, String docType) throws DubboProviderException {
        try {
            IndexManager storageIndexManager = indexManagerMapper.findById(indexId);
            ICloudIndexClient client = EsUtil.getIndexClient(storageIndexManager.getId(),
                    storageIndexManager.getUrl(), storageIndexManager.getClusterName());
            if(!client.getManager().existIndex(storageIndexManager.getIndexName())) {
                return null;
            }
            if(!client.getManager().existMapping(storageIndexManager.getIndexName(), docType)) {
                return null;
            }

            return client.getManager().getMapping(storageIndexManager.getIndexName(), docType);
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

	public boolean checkIsUse(String id) throws DubboProviderException {
		return false;
	}

    public List<DatabaseMetaDataRdbmsInfo> findColumn(String metaDataVersionId) throws DubboProviderException {
        return databaseMetaDataRdbmsInfoMapper.getMetaDataRdbmsInfoByMetadataVersionId(metaDataVersionId);
    }

    public List<IndexRuleMapping> findExistColumn(String indexRuleId) throws DubboProviderException {
        return indexRuleMappingMapper.findByRuleId(indexRuleId);
    }

    /**
     * Lookups and the status change to "1" run on the calling thread, then the import runs on a
     * new thread, so the method returns before any rows are copied; the outcome shows only in the
     * status.
     */
    public void updateAndImportFromDB(String indexRuleId, final boolean clear) throws DubboProviderException {
        IndexRule ir = findById(indexRuleId);
        final String index = ir.getIndexName();
        final String docType = ir.getIndexDoctype();
        final String metadataId = ir.getMetadataId();
        final DatabaseMetaData metaData = databaseMetaDataMapper.findById(metadataId);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("metaDataVersionId", ir.getMetadataVersionId());
        final List<DatabaseMetaDataRdbmsInfo> mris = databaseMetaDataRdbmsInfoMapper.findByMap(map);
        final IndexManager sim = indexManagerMapper.findById(ir.getIndexId());
        final DatabaseManager sm = storageManagerMapper.findById(metaData.getStorageManagerId());
        updateStatus(ir.getId(), "1");
        // The existing mappings decide which columns are selected and under which names.
        final List<IndexRuleMapping> mappings = findExistColumn(indexRuleId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ICloudIndexClient client = null;
                Connection connection = null;
                try {
                    client = EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
                    // With clear set, the doc type's mapping is dropped first so
                    // createIndexAndMapping rebuilds it from the current rules.
                    if(clear) {
                        client.getManager().deleteMapping(ir.getIndexName(), ir.getIndexDoctype());
                    }
                    // The stored password is decrypted with CryptUtil before the JDBC connection
                    // is opened.
                    connection = DSUtils.getConn(sm.getDriverClass(),
                            sm.getUrl(), sm.getUserName(),
                            CryptUtil.desDecryptData("Base64", sm.getPassWord()));
                    // pk is the index field name of the table's key column, or null when that
                    // field is not in the mapping.
                    String pk = createIndexAndMapping(client, ir, metaData, mris, sm, sim);
                    StringBuffer sb = new StringBuffer("select ");
                    // Each mapping is matched to its column by metadataInfoId; mappings with no
                    // matching column are left out of the select list.
                    for(IndexRuleMapping irm : mappings) {
                        String infoId = irm.getMetadataInfoId();
                        for(DatabaseMetaDataRdbmsInfo info : mris) {
                            if(infoId.equals(info.getId())) {
                                if("6".equals(sm.getType())) { /** 字段加引号以保留大小写 */
                                    sb.append("\"").append(info.getFieldName()).append("\"").append(" as ")
                                        .append("\"").append(irm.getColumnName()).append("\"").append(",");
                                } else {
                                    sb.append(info.getFieldName()).append(" as ")
                                    .append(irm.getColumnName()).append(",");
                                }
                                break;
                            }
                        }
                    }
                    // Drops the trailing comma; for example mappings a to x and b to y on table t
                    // give "select a as x,b as y from t".
                    String sql = sb.substring(0,sb.length()-1) + " from " + metaData.getTableName();
                    EsUtil.importFormDB(index, docType, client, connection,
                            sql, mappings, pk, metaData.getTableName());
                    // Status "2" is set only after importFormDB returns without throwing.
                    updateStatus(ir.getId(), "2");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        updateStatus(ir.getId(), "-1");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    // The connection is closed on both paths and is still null if the failure came
                    // before it was opened.
                    if(connection != null) {
                        try {
                            connection.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a rule carrying only the id and the new status to the mapper's update.
     */
    public void updateStatus(String id, String status)  {
        IndexRule indexRule = new IndexRule();
        indexRule.setId(id);
        indexRule.setStatus(status);
        indexRuleMapper.update(indexRule);
    }

    /**
     * Keeps only metadata of the given type whose db type DataTypeUtil.isEs rejects.
     */
    public List<DatabaseMetaData> findMetaData(String typeId) throws DubboProviderException {
        List<DatabaseMetaData> resList = new ArrayList<DatabaseMetaData>();
        Map<String, Object> query = Maps.newHashMap();
        query.put("metaDataTypeId", typeId);
        List<DatabaseMetaData> list = databaseMetaDataMapper.findByMap(query);
        for(DatabaseMetaData md : list) {
            if(!DataTypeUtil.isEs(md.getDbType())) {
                resList.add(md);
            }
        }
        return resList;
    }

    /**
     * Runs the same background import as updateAndImportFromDB and returns as soon as the thread
     * starts.
     */
    public void export(String id, boolean clear) throws DubboProviderException {
        updateAndImportFromDB(id, clear);
    }

    /**
     * Import-time variant: makes sure the index and doc-type mapping exist and returns the key
     * field name passed on to importFormDB.
     */
    private String createIndexAndMapping(ICloudIndexClient client, IndexRule ir, DatabaseMetaData metaData,
                                        List<DatabaseMetaDataRdbmsInfo> mris, DatabaseManager sm, IndexManager sim) throws Exception {
        String docTypeName = ir.getIndexDoctype();
        String index = ir.getIndexName();
        // A missing index is created from the manager's shard and replica counts.
        if(!client.getManager().existIndex(index)) {
            client.getManager().createIndex(index, sim.getIndexShardsNum(),
                    sim.getIndexReplicasNum());
        }

        String pk = null;
        String ifAuto = ir.getType();
        boolean autoFlag = "1".equals(ifAuto);
        List<IndexRuleMapping> ruleMappings = null;
        // In type "1" mode ruleMappings stays null and every column is indexed under its own field
        // name.
        if(!autoFlag) {
            ruleMappings = findExistColumn(ir.getId());
        }
        if (!client.getManager().existMapping(index, docTypeName)) {
            Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
            for (DatabaseMetaDataRdbmsInfo mri : mris) {
                int idx = -1;
                if(!autoFlag) {
                    // There is no break, so if several mappings point at the same column the last
                    // one wins.
                    for(int i = 0; i < ruleMappings.size(); i++) {
                        IndexRuleMapping irm = ruleMappings.get(i);
                        if(mri.getId().equals(irm.getMetadataInfoId())) {
                            idx = i;
                        }
                    }
                }
                String name = idx != -1 ? ruleMappings.get(idx).getColumnName() : mri.getFieldName();
                // With several key columns the last one wins.
                if ("true".equals(mri.getIsKey())) {
                    pk = name;
                }

                Map<String, String> map = new HashMap<String, String>();
                // Type "1" maps the database column type directly; otherwise simpleMapping does
                // the same, a geo point mapping gives geo_point and any other column type gives
                // geo_shape.
                if(autoFlag) {
                    map.put("type", DB2ESTypeMapping.getType(DataTypeUtil.getTypeStr(sm.getType()), mri.getFieldType().toUpperCase()));
                } else {
                    if(idx != -1) {
                        IndexRuleMapping irm = ruleMappings.get(idx);
                        if(DB2ESTypeMapping.isSimpleMapping(irm.getColumnType())) {
                            map.put("type", DB2ESTypeMapping.getType(DataTypeUtil.getTypeStr(sm.getType()), mri.getFieldType().toUpperCase()));
                        }  else if(DB2ESTypeMapping.isGeoPoint(irm.getColumnType())) {
                            map.put("type", "geo_point");
                        }  else {
                            map.put("type", "geo_shape");
                        }
                    }
                }
                // In manual mode a column without a mapping gets no property.
                if(idx == -1 && !autoFlag) {
                    continue;
                }
                // Every property is marked not_analyzed, and the body sent is shaped {docType:
                // {properties: {field: {type, index}}}}.
                map.put("index", "not_analyzed");
                properties.put(name, map);
            }
            Map<String,Object> docTypeMap = new HashMap<String,Object>();
            docTypeMap.put("properties", properties);

            Map<String,Object> retMap = new HashMap<String,Object>();
            retMap.put(docTypeName, docTypeMap);

            client.getManager().createMapping(index, docTypeName, JSON.toJSONString(retMap));
            // pk is cleared when the key column got no property, for instance when no mapping
            // covers it.
            if(!properties.containsKey(pk)) {
                pk = null;
            }
        } else {
            // The mapping already exists: the key column's field name, renamed by its rule mapping
            // if one exists, is kept only if the existing mapping declares it.
            for (DatabaseMetaDataRdbmsInfo mri : mris) {
                if ("true".equals(mri.getIsKey())) {
                    pk = mri.getFieldName();
                    for (int i = 0; ruleMappings != null && i < ruleMappings.size(); i++) {
                        if (mri.getId().equals(ruleMappings.get(i).getMetadataInfoId())) {
                            pk = ruleMappings.get(i).getColumnName();
                        }
                    }
                }
            }
            Map<String, Object> map = client.getManager().getMapping(index, docTypeName);
            if(map != null && map.get("properties") != null) {
                Map<String, Object> properties = (Map<String, Object>) map.get("properties");
                if(!properties.containsKey(pk)) {
                    pk = null;
                }
            } else {
                pk = null;
            }
        }
        return pk;
    }

    /**
     * Save-time variant: builds the mapping from the rule's column list and throws
     * ExistMappingException when the doc type is already mapped, which save tolerates.
     */
    private void createIndexAndMapping(IndexManager storageIndexManager, DatabaseManager sm, IndexRule indexRule)
            throws Exception {

        String index = indexRule.getIndexName();
        String docTypeName = indexRule.getIndexDoctype();
        ICloudIndexClient client = EsUtil.getIndexClient(storageIndexManager.getId(),
                storageIndexManager.getUrl(), storageIndexManager.getClusterName());
        if(!client.getManager().existIndex(index)) {
            try {
                // The index is created under the manager's index name, which save copied into the
                // rule; an ExistIndexException from a concurrent creation is ignored.
                client.getManager().createIndex(storageIndexManager.getIndexName(),
                        storageIndexManager.getIndexShardsNum(), storageIndexManager.getIndexReplicasNum());
            } catch (Exception e) {
                if(!(e instanceof ExistIndexException)) {
                    throw e;
                }
            }
        }

        if (!client.getManager().existMapping(index, docTypeName)) {
            Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
            for (IndexRuleMapping irm : indexRule.getColumnList()) {
                Map<String, String> map = new HashMap<String, String>();
                if(DB2ESTypeMapping.isSimpleMapping(irm.getColumnType())) {
                    // Only simple mappings look up the column's metadata to map its database type;
                    // geo point and other column types need no lookup.
                    DatabaseMetaDataRdbmsInfo mir = databaseMetaDataRdbmsInfoMapper.findById(irm.getMetadataInfoId());
                    map.put("type", DB2ESTypeMapping.getType(DataTypeUtil.getTypeStr(sm.getType()), mir.getFieldType().toUpperCase()));
                }  else if(DB2ESTypeMapping.isGeoPoint(irm.getColumnType())) {
                    map.put("type", "geo_point");
                }  else {
                    map.put("type", "geo_shape");
                }
                map.put("index", "not_analyzed");
                properties.put(irm.getColumnName(), map);
            }
            Map<String,Object> docTypeMap = new HashMap<String,Object>();
            docTypeMap.put("properties", properties);

            Map<String,Object> retMap = new HashMap<String,Object>();
            retMap.put(docTypeName, docTypeMap);

            client.getManager().createMapping(index, docTypeName, JSON.toJSONString(retMap));
        } else {
            throw new ExistMappingException(docTypeName + " exist.");
        }
    }

	/**
	 * Supplies indexRuleMapper to the base class, so the inherited save, findById and update
	 * operate on rule rows.
	 */
	public BaseInterfaceMapper<IndexRule> getBaseInterfaceMapper() {
		return indexRuleMapper;
	}
}

/*
 * Keeps versions of table metadata and their field rows, and creates the matching table in the
 * storage database linked to a metadata record. A metadata record reaches its storage
 * DatabaseManager through the first DatabaseMetaDataAssociate found by metaDataId.
 * CloudDBClientFactory turns that manager into a client that creates tables or reads a live
 * table's fields. Field rows are stored per version id by one merge rule: a version with no live
 * rows gets every incoming field numbered from 1, otherwise only fields whose id matches no stored
 * row are inserted, numbered after the current maximum. saveAndImport and
 * saveRdbmsTableStructureToEs build a "V1.0" version from a live table's fields, and the second
 * also prepares an ES index and mapping.
 */
package com.weltedex.db.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataAssociateMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.db.mapper.DatabaseMetaDataRdbmsInfoMapper;
import com.weltedex.db.mapper.DatabaseMetaDataVersionMapper;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.db.utils.TypeMappingReader;
import com.weltedex.db.utils.clouddbclient.AbstractCloudDBClient;
import com.weltedex.db.utils.clouddbclient.CloudDBClientFactory;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Inherited generic operations run against the mapper returned by getBaseInterfaceMapper, which is
 * the version mapper.
 */
public class DatabaseMetaDataVersionProviderImpl extends DubboBaseInterfaceImpl<DatabaseMetaDataVersion> implements IDatabaseMetaDataVersionProvider {
    @Autowired
    @Qualifier("databaseManagerMapper")
    private DatabaseManagerMapper databaseManagerMapper;

    @Autowired
    @Qualifier("databaseMetaDataVersionMapper")
    private DatabaseMetaDataVersionMapper databaseMetaDataVersionMapper;

    @Autowired
    @Qualifier("databaseMetaDataRdbmsInfoMapper")
    private DatabaseMetaDataRdbmsInfoMapper databaseMetaDataRdbmsInfoMapper;

    @Autowired
    @Qualifier("databaseMetaDataMapper")
    private DatabaseMetaDataMapper databaseMetaDataMapper;

    /**
     * Used only to save the new metadata in saveRdbmsTableStructureToEs and obtain its id.
     */
    @Autowired
    @Qualifier("databaseMetaDataProvider")
    private IDatabaseMetaDataProvider databaseMetaDataProvider;

    @Autowired
    @Qualifier("databaseMetaDataAssociateMapper")
    private DatabaseMetaDataAssociateMapper databaseMetaDataAssociateMapper;

    /**
     * 在cloudDB创建表格
     *
     * @param metaDataVersion have same link with cloudDB table
     * @param fieldList       have same fields with cloudDB table
     */
    public boolean saveVersionFields(DatabaseMetaDataVersion metaDataVersion, List<DatabaseMetaDataRdbmsInfo> fieldList) throws DubboProviderException {
        try {
            // The table is created first, and version and field rows are written only when this
            // reports success. With no associate it returns false, nothing is saved, and the
            // method still returns true because only a thrown exception changes the outcome.
            boolean isSuc = upsertTable(metaDataVersion.getMetadataId(), fieldList);
            if (isSuc) {
                // A blank id means a new version, so a generated id is set on the passed object
                // and the row inserted. A set id leaves the stored version row unchanged and only
                // merges its fields.
                String vid = StringUtils.isBlank(metaDataVersion.getId()) ? IDGenerator.getID() : metaDataVersion.getId();
                if (StringUtils.isBlank(metaDataVersion.getId())) {
                    metaDataVersion.setId(vid);
                    databaseMetaDataVersionMapper.save(metaDataVersion);
                }
                // Inserts unseen fields and copies names onto matched stored rows.
                updateMetaRdbms(vid, fieldList);
            }
        } catch (Exception e) {
            // Any failure, from the mappers or the storage client, is rewrapped with its message.
            throw new DubboProviderException(e.getMessage(), e);
        }
        return true;
    }

    /**
     * Walks metadata to first associate to storage manager, then asks that manager's client to
     * create the table from the given fields. Returns false when the metadata has no associate.
     */
    private boolean upsertTable(String mid, List<DatabaseMetaDataRdbmsInfo> metadataInfoList) throws Exception {
        boolean flag = false;
        try {
            DatabaseMetaData metadata = databaseMetaDataMapper.findById(mid);
            Map<String, Object> query = Maps.newHashMap();
            query.put("metaDataId", metadata.getId());
            List<DatabaseMetaDataAssociate> list = databaseMetaDataAssociateMapper.findByMap(query);
            if (list == null || list.isEmpty()) {
                return flag;
            }
            // When several associates exist only the first is used.
            DatabaseMetaDataAssociate storageMetaDataAssociate = list.get(0);
            DatabaseManager storageManager = databaseManagerMapper.findById(storageMetaDataAssociate.getStorageDbId());
            flag = CloudDBClientFactory.getFactory().getClient(storageManager).createMetadata(metadata, metadataInfoList);
            if (flag) {
                // The status becomes "y" only after the client reports the table created.
                metadata.setStatus("y");
                databaseMetaDataMapper.update(metadata);
            }
        } catch (Exception e) {
            throw e;
        }
        return flag;
    }

    /**
     * Updates the version row, adds unseen fields, then rebuilds the storage table from all field
     * rows stored for the version. The result is the result of that last step.
     */
    public boolean updateVersionFields(DatabaseMetaDataVersion metaDataVersion , List<DatabaseMetaDataRdbmsInfo> fieldList) throws DubboProviderException {
        boolean returnFlag = false;
        try {
            databaseMetaDataVersionMapper.update(metaDataVersion);
            // This merge only inserts fields whose ids are not stored yet. Names of existing rows
            // are not copied here, unlike updateMetaRdbms.
            this.saveMetaDataRdbmsInfoList(metaDataVersion.getId(), fieldList);
            returnFlag = true;
            if (returnFlag) {
                returnFlag = this.saveCreateMetaDataTable(metaDataVersion.getMetadataId(), metaDataVersion.getId());
            }
        } catch (Exception e) {
            // Failures here are rethrown unchecked as RuntimeException rather than as
            // DubboProviderException.
            throw new RuntimeException(e.getMessage(), e);
        }
        return returnFlag;
    }

    /**
     * Same lookup chain as upsertTable, but the field list is read back from the stored rows of
     * version mvid with no isNotDelete filter. The metadata status is left unchanged.
     */
    private boolean saveCreateMetaDataTable(String mid, String mvid) throws Exception {
        boolean flag = false;
        try {
            DatabaseMetaData metadata = databaseMetaDataMapper.findById(mid);
            Map<String, Object> query = Maps.newHashMap();
            query.put("metaDataId", metadata.getId());
            List<DatabaseMetaDataAssociate> list = databaseMetaDataAssociateMapper.findByMap(query);
            if (list != null && !list.isEmpty()) {
                DatabaseMetaDataAssociate storageMetaDataAssociate = list.get(0);
                DatabaseManager storageManager = databaseManagerMapper.findById(storageMetaDataAssociate.getStorageDbId());
                Map<String, Object> metadataInfoQuery = Maps.newHashMap();
                metadataInfoQuery.put("metaDataVersionId", mvid);
                List<DatabaseMetaDataRdbmsInfo> metadataInfoList = databaseMetaDataRdbmsInfoMapper.findByMap(metadataInfoQuery);
                flag = CloudDBClientFactory.getFactory().getClient(storageManager).createMetadata(metadata, metadataInfoList);
            }

        } catch (Exception e) {
            // Any failure is logged and turned into a false result instead of propagating.
            log.error(e.getMessage(), e);
        }
        return flag;
    }


    /**
     * Only rows flagged isNotDelete "y" count as existing. Example: stored rows numbered 1 to 4
     * and an incoming list of two known ids plus one blank id inserts just the blank one, with
     * sort number 5.
     */
    private void saveMetaDataRdbmsInfoList(String vid, List<DatabaseMetaDataRdbmsInfo> newFieldList) throws Exception {
        Map<String, Object> query = Maps.newHashMap();
        query.put("metaDataVersionId", vid);
        query.put("isNotDelete", "y");
        List<DatabaseMetaDataRdbmsInfo> oldFieldList = databaseMetaDataRdbmsInfoMapper.findByMap(query);
        if (log.isDebugEnabled()) {
            log.debug("oldFieldList:" + JSON.toJSONString(oldFieldList));
        }
        //规则：判定为update原字段数据与传进来的进行对比
        if (oldFieldList == null || oldFieldList.isEmpty()) {
            // First save for this version: all fields are inserted, numbered from 1.
            int sortNum = 1;
            newSaveSaveMetaDataRdbmsInfo(sortNum, vid, newFieldList);
        } else {
            List<DatabaseMetaDataRdbmsInfo> addFieldList = exceptList(newFieldList, oldFieldList);
            if (!addFieldList.isEmpty()) {
                int sortNum = getMaxSortNumber(oldFieldList) + 1;
                newSaveSaveMetaDataRdbmsInfo(sortNum, vid, addFieldList);
            }
        }
    }

    /**
     * Each field gets a fresh id, replacing any id it carried, and is bound to vid. Sort numbers
     * are consecutive from sortNum, isAdd is set to "y", and the row is inserted. The caller's
     * objects are changed in place.
     */
    private void newSaveSaveMetaDataRdbmsInfo(int sortNum, String vid, List<DatabaseMetaDataRdbmsInfo> addFieldList) {
        for (DatabaseMetaDataRdbmsInfo metadataInfo : addFieldList) {
            metadataInfo.setId(IDGenerator.getID());
            metadataInfo.setMetaDataVersionId(vid);
            metadataInfo.setSortNumber(sortNum++);
            metadataInfo.setIsAdd("y");
            databaseMetaDataRdbmsInfoMapper.save(metadataInfo);
        }
    }

    /**
     * Starts at 1, so a list whose numbers are all null or below 2 yields 1, and new rows then
     * start at 2. Example: numbers null, 3, 7 give 7.
     */
    private int getMaxSortNumber(List<DatabaseMetaDataRdbmsInfo> fieldList) {
        int max = 1;
        for (DatabaseMetaDataRdbmsInfo metadataInfo : fieldList) {
            if (metadataInfo.getSortNumber() != null && metadataInfo.getSortNumber() > max) {
                max = metadataInfo.getSortNumber();
            }
        }
        return max;
    }

    /**
     * Keeps, in source order, each source entry whose id is blank or matches no target id. Id
     * matching is by equals, and target entries are never returned.
     */
    private List<DatabaseMetaDataRdbmsInfo> exceptList(List<DatabaseMetaDataRdbmsInfo> sourceFieldList, List<DatabaseMetaDataRdbmsInfo> targetFieldList) {
        List<DatabaseMetaDataRdbmsInfo> list = Lists.newArrayList();
        for (DatabaseMetaDataRdbmsInfo sMetadataInfo : sourceFieldList) {
            boolean flag = false;
            if (StringUtils.isNotBlank(sMetadataInfo.getId())) {
                for (DatabaseMetaDataRdbmsInfo tMetadataInfo : targetFieldList) {
                    if (sMetadataInfo.getId().equals(tMetadataInfo.getId())) {
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag) {
                list.add(sMetadataInfo);
            }
        }
        return list;
    }

    @Override
    public BaseInterfaceMapper<DatabaseMetaDataVersion> getBaseInterfaceMapper() {
        return databaseMetaDataVersionMapper;
    }

    @Override
    public int checkIsUse(String metaDataVersionId) throws DubboProviderException {
        try {
            return databaseMetaDataVersionMapper.checkIsUse(metaDataVersionId);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public List<DatabaseMetaDataVersion> findByIds(String[] ids) throws DubboProviderException {
        try {
            return databaseMetaDataVersionMapper.findByIds(ids);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public boolean saveAndImport(String metadataId) throws DubboProviderException {
        boolean isSuc = false;
        // This lookup is outside the try, so its exceptions reach the caller. Failures after it
        // are logged and reported as false.
        DatabaseMetaData metadata = databaseMetaDataMapper.findById(metadataId);
        try {
            // The id is made before the fields are saved so field rows and the version row share
            // it.
            String vid = IDGenerator.getID();
            //查询数据库源
            Map<String, Object> map = ImmutableMap.<String, Object>builder()
                    .put("metaDataId", metadata.getId())
                    .build();
            List<DatabaseMetaDataAssociate> list = databaseMetaDataAssociateMapper.findByMap(map);
            // A null list returns false here, and an empty list fails the size check below, so it
            // also yields false.
            if (list == null) {
                return false;
            }
            // The version row is inserted only after saveRdbmsList reports that field rows were
            // saved.
            if (list.size() > 0 && this.saveRdbmsList(vid, list.get(0).getStorageDbId(), metadata.getTableName())) {
                DatabaseMetaDataVersion mdv = new DatabaseMetaDataVersion();
                mdv.setName("V1.0");
                mdv.setId(vid);
                mdv.setVersion("V1.0");
                mdv.setMetadataId(metadataId);
                databaseMetaDataVersionMapper.save(mdv);
                isSuc = true;
            }

        } catch (Exception e) {
            log.error("Save metadataVersion and metadataRdbmsInfo failure.", e);
        }
        return isSuc;
    }

    @Override
    public Map<String, Object> saveRdbmsTableStructureToEs(String srcMetadataId, DatabaseMetaData databaseMetaData, List databaseRMbsInfo) throws DubboProviderException {
        Map<String, Object> ret = Maps.newHashMap();

        try {
            DatabaseManager storageManager = databaseManagerMapper.findById(databaseMetaData.getStorageManagerId());
            // The client is obtained from the storage manager's id, its "ip:port" address and its
            // cluster name.
            ICloudIndexClient client = EsUtil.getIndexClient(storageManager.getId(), storageManager.getIp() + ":" + storageManager.getPort(),
                    storageManager.getClusterName());
                // A null client ends the call before anything is written.
                if(null==client){
                    ret.put("result", false);
                    ret.put("message", "获取ES客户端失败，请检查ES数据源配置");
                    return ret;
                }
            //没有目标数据库就创建目标数据库
            if (!client.getManager().existIndex(storageManager.getDataBaseName())) {
                    int shares = storageManager.getShards();
                    int replces = storageManager.getReplicas();
                    EsUtil.createIndex(storageManager.getDataBaseName(), shares, replces , client);
            }
            //判断目标库中是否有对应的表
            if (client.getManager().existMapping(storageManager.getDataBaseName(), databaseMetaData.getTableName())) {
                log.error("destination type exists in ES index: " + storageManager.getDataBaseName());
                ret.put("result", false);
                ret.put("message", "目标type名称在ES给定索引中已存在，请检查");
                return ret;
            }

            // Rows are written from here on. A false result at the associate check below still
            // leaves this metadata row in place.
            String id = databaseMetaDataProvider.save(databaseMetaData);
            String vid = IDGenerator.getID();

            Map<String, Object> params = Maps.newHashMap();
            // The source connection comes from the associate of srcMetadataId, not of the newly
            // saved metadata.
            params.put("metaDataId", srcMetadataId);
            List<DatabaseMetaDataAssociate> associates = databaseMetaDataAssociateMapper.findByMap(params);
            if (associates == null || associates.isEmpty()) {
                log.error("failed to get source data source manager");
                ret.put("result", false);
                ret.put("message", "未找到源表的数据源配置");
                return ret;
            }

            DatabaseManager srcManager = databaseManagerMapper.findById(associates.get(0).getStorageDbId());
            AbstractCloudDBClient dbClient = CloudDBClientFactory.getFactory().getClient(srcManager);
            // The client returns "infos", the converted field rows, and "mapping", the field
            // definitions, which are read with unchecked casts.
            Map<String, Object> typeMap = dbClient.mapFieldsToEs(databaseRMbsInfo);
            List<DatabaseMetaDataRdbmsInfo> infos = (List<DatabaseMetaDataRdbmsInfo>) typeMap.get("infos");
            Map<String, Object> mapping = (Map<String, Object>) typeMap.get("mapping");
            Map<String, Object> properties = Maps.newHashMap();
            // The mapping is nested under the table name, which serves as the type name in the
            // JSON body sent below.
            properties.put(databaseMetaData.getTableName(), mapping);

            //调用ES方法布置字段
            client.getManager().createMapping(storageManager.getDataBaseName(), databaseMetaData.getTableName(), JSON.toJSONString(properties));

            // vid is new, so no stored rows exist and every converted field is inserted, numbered
            // from 1.
            this.saveMetaDataRdbmsInfoList(vid, infos);
            DatabaseMetaDataVersion mdv = new DatabaseMetaDataVersion();
            mdv.setName("V1.0");
            mdv.setId(vid);
            mdv.setVersion("V1.0");
            // The version belongs to the newly saved metadata, not to the source.
            mdv.setMetadataId(id);
            databaseMetaDataVersionMapper.save(mdv);

            ret.put("result", true);
            ret.put("message", "导入源表字段信息到ES成功");
            return ret;
        } catch (Exception e) {
            log.error("failed to import rdbms table structure to es", e);
            // Steps already done, such as a created index or saved rows, are not undone before
            // this is thrown.
            throw new DubboProviderException("failed to import rdbms table structure to es", e);

        }
    }


    /**
     * Returns false when the manager is missing or the table yields no fields. Only the save step
     * is guarded, so an exception from reading the fields reaches the caller.
     */
    private boolean saveRdbmsList(String metadataVersionId, String storageManagerId, String tableName) throws Exception {
        boolean isSuc = false;
        //根据storageMangerId获取数据中接口
        DatabaseManager sm = databaseManagerMapper.findById(storageManagerId);

        if (sm == null) {
            log.error("Can't find StorageManager by id,{id:" + storageManagerId + "}");
            return isSuc;
        }

        List<DatabaseMetaDataRdbmsInfo> fields = null;
        fields = CloudDBClientFactory.getFactory().getClient(sm).getMetadataRdbmsInfos(tableName);

        try {
            if (fields == null || fields.isEmpty()) {
                return isSuc;
            }
            // metadataVersionId is freshly generated by saveAndImport, so all fields are inserted,
            // numbered from 1.
            saveMetaDataRdbmsInfoList(metadataVersionId, fields);
            isSuc = true;

        } catch (Exception e) {
            log.error("Save MetaDataRdbmsInfo list to db failure.", e);
        }
        return isSuc;
    }

    /**
     * 更新数据和更新用户添加的name
     */
    public void updateMetaRdbms(String vid, List<DatabaseMetaDataRdbmsInfo> newFieldList)
            throws DubboProviderException {
        // Same live-row query and insert rule as saveMetaDataRdbmsInfoList. In addition, the name
        // of each incoming field with a matching stored id is copied onto that row, and other
        // attributes are left as stored.
        Map<String, Object> query = Maps.newHashMap();
        query.put("metaDataVersionId", vid);
        query.put("isNotDelete", "y");
        List<DatabaseMetaDataRdbmsInfo> oldFieldList = databaseMetaDataRdbmsInfoMapper.findByMap(query);
        //规则：判定为update原字段数据与传进来的进行对比
        if (oldFieldList == null || oldFieldList.isEmpty()) {
            int sortNum = 1;
            newSaveSaveMetaDataRdbmsInfo(sortNum, vid, newFieldList);
        } else {
            //判断出新增和传入集合不一致的字段---针对新增的字段cloudDB表新增数据
            List<DatabaseMetaDataRdbmsInfo> addFieldList = exceptList(newFieldList, oldFieldList);
            if (!addFieldList.isEmpty()) {
                int sortNum = getMaxSortNumber(oldFieldList) + 1;
                newSaveSaveMetaDataRdbmsInfo(sortNum, vid, addFieldList);
            }
            //更新oldList到数据库
            for (DatabaseMetaDataRdbmsInfo nmr : newFieldList) {
                if (StringUtils.isBlank(nmr.getId())) {
                    continue;
                }
                for (DatabaseMetaDataRdbmsInfo omr : oldFieldList) {
                    if (nmr.getId().equals(omr.getId())) {
                        omr.setName(nmr.getName());
                        databaseMetaDataRdbmsInfoMapper.update(omr);
                    }
                }
            }
        }
    }

    @Override
    public List getProperty(String storageManagerId,String tableName) throws DubboProviderException {
        DatabaseManager databaseManager = databaseManagerMapper.findById(storageManagerId);
        AbstractCloudDBClient client = CloudDBClientFactory.getFactory().getClient(databaseManager);
        List<DatabaseMetaDataRdbmsInfo> fields = client.getMetadataRdbmsInfos(tableName);
        Map<String, String> map = TypeMappingReader.read().get(databaseManager.getType());
        for (int i = 0; i < fields.size(); i++) {
            if (map.containsKey(fields.get(i).getFieldType())) {
                fields.get(i).setFieldType(map.get(fields.get(i).getFieldType()).toUpperCase());
            } else {
                fields.get(i).setFieldType("KEYWORD");
            }
        }
        return fields;
    }

    @Override
    public List<DatabaseMetaDataVersion> findMetaDataVersionTypeByMetaDataId(String metadataId) throws DaoException {
        // Both finders pass straight through to the mapper, so DaoException reaches callers
        // unwrapped.
        return databaseMetaDataVersionMapper.findMetaDataVersionTypeByMetaDataId(metadataId);
    }

    @Override
    public List<DatabaseMetaDataVersion> findByMetaDataId(String metaDataId) throws DaoException {
        return databaseMetaDataVersionMapper.findByMetaDataId(metaDataId);
    }
}

/*
 * Manages data items together with the rows that share an item's id: its template file-directory
 * row, its target row and its column mappings. Save, update and delete write or remove all of
 * these under that one id, so the item id is also the key of the file-directory and target rows.
 * Other methods browse sources for an item: data sources by kind, then tables or directories in a
 * source, then a table's columns from the first metadata version. Paged data and column lists are
 * served as fastjson strings, and checkName tests whether a name is already used by a different
 * item.
 */
package com.weltedex.resource.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.db.IDataExportProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.dubbo.interprovider.db.IFileSourceProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.weltedex.entity.resource.ItemDataSource;
import com.weltedex.entity.resource.ItemTableColumn;
import com.weltedex.entity.resource.ItemTableNameOrDir;
import com.weltedex.entity.resource.RsDgColumMapping;
import com.weltedex.entity.resource.RsDgFileDir;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsDgItemTarget;
import com.weltedex.resource.mapper.RsDgColumMappingMapper;
import com.weltedex.resource.mapper.RsDgFileDirMapper;
import com.weltedex.resource.mapper.RsDgItemMapper;
import com.weltedex.resource.mapper.RsDgItemTargetMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDgItemProviderImpl extends DubboBaseInterfaceImpl<RsDgItem> implements IRsDgItemProvider {

    @Autowired
    @Qualifier("rsDgItemMapper")
    private RsDgItemMapper rsDgItemMapper;

    @Autowired
    @Qualifier("rsDgItemTargetMapper")
    private RsDgItemTargetMapper rsDgItemTargetMapper;

    @Autowired
    @Qualifier("rsDgFileDirMapper")
    private RsDgFileDirMapper rsDgFileDirMapper;

    @Autowired
    @Qualifier("databaseManagerProvider")
    private IDatabaseManagerProvider databaseManagerProvider;

    @Autowired
    @Qualifier("databaseMetaDataProvider")
    private IDatabaseMetaDataProvider databaseMetaDataProvider;

    @Autowired
    @Qualifier("fileSourceProvider")
    private IFileSourceProvider fileSourceProvider;

    @Autowired
    @Qualifier("fileCatalogProvider")
    private IFileCatalogProvider fileCatalogProvider;

    @Autowired
    @Qualifier("databaseMetaDataVersionProvider")
    private IDatabaseMetaDataVersionProvider databaseMetaDataVersionProvider;

    @Autowired
    @Qualifier("databaseMetaDataRdbmsInfoProvider")
    private IDatabaseMetaDataRdbmsInfoProvider databaseMetaDataRdbmsInfoProvider;
    
    @Autowired
    @Qualifier("dataExportProvider")
    private IDataExportProvider dataExportProvider;

    @Autowired
    @Qualifier("rsDgColumMappingMapper")
    private RsDgColumMappingMapper rsDgColumMappingMapper;

    public BaseInterfaceMapper<RsDgItem> getBaseInterfaceMapper() {
        return rsDgItemMapper;
    }

    public List<ItemDataSource> getDsList(String dictCode, String datasourceType) throws DubboProviderException {
        List<ItemDataSource> sources = Lists.newArrayList();
        Map<String, Object> map = new HashMap<String, Object>();
        // dictCode picks the source kind: "db" lists database managers filtered by "type", "file"
        // lists file sources filtered by "sourceType"; any other code, or null, returns an empty
        // list.
        if ("db".equals(dictCode)) {
            map.clear();
            map.put("type", datasourceType);
            List<DatabaseManager> managers = databaseManagerProvider.findByMap(map);
            if (managers != null && !managers.isEmpty()) {
                for (DatabaseManager manager : managers) {
                    ItemDataSource source = new ItemDataSource();
                    source.setId(manager.getId());
                    // Database sources are named by manager name, file sources by sourceName.
                    source.setName(manager.getName());
                    sources.add(source);
                }
            }
        } else if("file".equals(dictCode)) { /*文件查询一级*/
            map.clear();
            map.put("sourceType", datasourceType);
            List<FileSource> fileSources = fileSourceProvider.findByMap(map);
            if (fileSources != null && !fileSources.isEmpty()) {
                for (FileSource fileSource : fileSources) {
                    ItemDataSource source = new ItemDataSource();
                    source.setId(fileSource.getId());
                    source.setName(fileSource.getSourceName());
                    sources.add(source);
                }
            }
        }

        return sources;
    }
    /**
     * 验证sourceId的唯一性
     * @param newSourceId
     * @param itemList
     * @return
     */
    private boolean cleanSourceId(String newSourceId, List<RsDgItem> itemList) {
        boolean result = false;
        for (RsDgItem dgItem : itemList) {
            if (newSourceId.equals(dgItem.getSourceId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public List<ItemTableNameOrDir> getTablesOrDirs(String dictCode, String dsId) throws DubboProviderException {
        List<ItemTableNameOrDir> ret = Lists.newArrayList();
        // Same dictCode split as getDsList: for "db", dsId is a storage manager id and each table
        // gives its id and table name; for "file", dsId is a file source id and each catalog gives
        // its id and path as the dir. Other codes return an empty list.
        if ("db".equals(dictCode)) {
            Map<String, Object> params = Maps.newHashMap();
            params.put("storageManagerId", dsId);
            List<DatabaseMetaData> tables = databaseMetaDataProvider.findByMap(params);
            if (tables != null && !tables.isEmpty()) {
                params.clear();
                params.put("datasourceId", dsId);
                rsDgItemMapper.findByMap(params);
                for (DatabaseMetaData table : tables) {
                    ItemTableNameOrDir t = new ItemTableNameOrDir();
                    t.setId(table.getId());
                    t.setTableName(table.getTableName());
                    ret.add(t);
                }
            }
        } else if ("file".equals(dictCode)) {
            Map<String, Object> params = Maps.newHashMap();
            params.put("fileSourceId", dsId);
            List<FileCatalog> storages = fileCatalogProvider.findByMap(params);
            if (storages != null && !storages.isEmpty()) {
                params.clear();
                params.put("datasourceId", dsId);
                rsDgItemMapper.findByMap(params);
                for (FileCatalog storage : storages) {
                    ItemTableNameOrDir dir = new ItemTableNameOrDir();
                    dir.setId(storage.getId());
                    dir.setDir(storage.getPath());
                    ret.add(dir);
                }
            }
        }
        return ret;
    }

    @Override
    public List<ItemTableColumn> getTableColumns(String tableId) throws DubboProviderException {
        List<ItemTableColumn> columns = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        DatabaseMetaDataVersion version = null;
        try {
            // Only the first version returned is used; which one that is depends on the provider's
            // ordering.
            List<DatabaseMetaDataVersion> versions = databaseMetaDataVersionProvider.findByMetaDataId(tableId);
            if (versions != null && !versions.isEmpty()) {
                version = versions.get(0);
            }
        } catch (Exception e) {
            super.log.error("DubboBaseInterfaceImpl getTableColumns ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        // A table without any metadata version yields an empty column list rather than an error.
        if (version == null) {
            return columns;
        }
        map.put("metaDataVersionId", version.getId());
        // Restricts the query to columns flagged as not deleted.
        map.put("isNotDelete", "y");

        // Calls from here on sit outside the try, so their exceptions reach the caller unwrapped.
        List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList = databaseMetaDataRdbmsInfoProvider.findByMap(map);
        if (metaDataRdbmsInfoList != null && !metaDataRdbmsInfoList.isEmpty()) {
            for (DatabaseMetaDataRdbmsInfo info : metaDataRdbmsInfoList) {
                ItemTableColumn column = new ItemTableColumn();
                column.setId(info.getId());
                column.setName(info.getName());
                column.setField(info.getFieldName());
                column.setFieldType(info.getFieldType());
                column.setDefaultValue(info.getDefaultValue());
                // A null or empty length becomes 0; a non-numeric text such as "10,2" makes
                // parseInt throw NumberFormatException.
                column.setLength(info.getLength() == null || info.getLength().isEmpty() ? 0 : Integer.parseInt(info.getLength()));
                // parseBoolean is true only for "true" in any letter case, so "1" or "Y" give
                // false, as do null and empty.
                column.setPk(info.getIsKey() == null || info.getIsKey().isEmpty() ? false : Boolean.parseBoolean(info.getIsKey()));
                column.setNull(info.getIsNull() == null || info.getIsNull().isEmpty() ? false : Boolean.parseBoolean(info.getIsNull()));
                column.setColumnIndex(info.getSortNumber());
                columns.add(column);
            }
        }

        return columns;
    }


    /**
     * @Title save
     * @description根据实体新增数据
     * @param entity
     * @return
     * @throws DubboProviderException
     */
    @Override
    public String save(RsDgItem entity) throws DubboProviderException {
        // An id is generated up front but is used only when the entity has no usable id; blank or
        // "0" counts as none.
        String id = IDGenerator.getID();
        try {
            if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                //新增
                entity.setId(id);
            }
            id = entity.getId();
            entity.setCreateDate(new Date());
            rsDgItemMapper.save(entity);
            // Only the exact string "1" creates a template row; it carries the item's alias and
            // templatePath under the item id.
            if("1".equals(entity.getHasTemplate())){
                RsDgFileDir dgFileDir = new RsDgFileDir();
                dgFileDir.setId(id);
                dgFileDir.setItemId(id);
                dgFileDir.setTempAlias(entity.getTempAlias());
                dgFileDir.setPath(entity.getTemplatePath());
                dgFileDir.setCreateDate(new Date());
                rsDgFileDirMapper.save(dgFileDir);
            }
            // The target is optional; when present it takes the item's id and name before being
            // saved.
            RsDgItemTarget itemTarget = entity.getItemTarget();
            if (itemTarget != null) {
            itemTarget.setId(id);
            itemTarget.setDgItemId(id);
            itemTarget.setName(entity.getName());
            rsDgItemTargetMapper.save(itemTarget);
            }
            return id;
        } catch (Exception e) {
            super.log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * @Title update
     * @description根据实体PK更新数据
     * @param entity
     * @return
     * @throws DubboProviderException
     */
    @Override
    public boolean update(RsDgItem entity) throws DubboProviderException {
        boolean flag = true;
        try {
            entity.setUpdateDate(new Date());
            rsDgItemMapper.update(entity);
            // Upserts the template row: saved if none exists under the item id, updated otherwise.
            // When hasTemplate is not "1", any existing template row is left as it is.
            if("1".equals(entity.getHasTemplate())){
                RsDgFileDir dgFileDir = new RsDgFileDir();
                dgFileDir.setId(entity.getId());
                dgFileDir.setItemId(entity.getId());
                dgFileDir.setTempAlias(entity.getTempAlias());
                dgFileDir.setPath(entity.getTemplatePath());
                dgFileDir.setCreateDate(new Date());
                if (rsDgFileDirMapper.findById(entity.getId()) == null) {
                    rsDgFileDirMapper.save(dgFileDir);
                } else {
                    rsDgFileDirMapper.update(dgFileDir);
                }
            }
            RsDgItemTarget itemTarget = entity.getItemTarget();
            if (itemTarget != null) {
            itemTarget.setId(entity.getId());
            itemTarget.setDgItemId(entity.getId());
            itemTarget.setName(entity.getName());
            // Unlike save, the target is written with update rather than save.
            rsDgItemTargetMapper.update(itemTarget);
            }
        } catch (Exception e) {
            flag = false;
            super.log.error("DubboBaseInterfaceImpl update ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * @Title deleteById
     * @description根据实体id删除数据
     * @param id
     * @return
     * @throws DubboProviderException
     */
    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // Removes the item and the template and target rows keyed by the same id, in that
            // order; a failure stops the remaining deletes and is rethrown.
            rsDgItemMapper.deleteById(id);
            rsDgFileDirMapper.deleteById(id);
            rsDgItemTargetMapper.deleteById(id);
        } catch (Exception e) {
            flag = false;
            super.log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    public String getDataByPageColumns(String tableId) throws DubboProviderException {
        // The same column list as getTableColumns, serialised with fastjson.
        return JSON.toJSONString(getTableColumns(tableId));
    }

    public String getDataByPage(String itemId, String fieldName, String fieldValue, int pageSize, int pageNumber) throws DubboProviderException {
        Page page = new Page();
        page.setPageNum(pageNumber);
        page.setPageSize(pageSize);
        // pageNumber counts from 1: page 3 with size 20 starts at row (3 - 1) * 20 = 40.
        page.setStartRowNum((pageNumber - 1) * pageSize);
        try{
            // The filtered query runs only when both fieldName and fieldValue are non-null;
            // otherwise the whole item is paged.
            if(fieldName != null && fieldValue != null){
                page = dataExportProvider.getDataList(itemId, fieldName, fieldValue, page);
            }else{
                page = dataExportProvider.getDataListWithoutQuery(itemId, page);
            }

        }catch(Exception e){
            super.log.error("DubboBaseInterfaceImpl getDataByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }

        // Serialises the page returned by the export provider, not the one built above.
        return JSON.toJSONString(page);
    }

    /**
     * 保存映射的字段
     * @param entity
     * @return
     * @throws DubboProviderException
     */
    public String saveMappingColumns(RsDgItem entity) throws DubboProviderException {
        try {
            // Deletion by the item id runs before the inserts; each mapping in the list then gets
            // a fresh generated id, the item id and a creation date, and the passed-in objects are
            // changed in place. A null mapping list throws and is wrapped.
            rsDgColumMappingMapper.deleteById(entity.getId());
            List<RsDgColumMapping> columns = entity.getColumnMappings();
            for(RsDgColumMapping  columMapping : columns){
                String id = IDGenerator.getID();
                columMapping.setId(id);
                columMapping.setItemId(entity.getId());
                columMapping.setCreateDate(new Date());
                rsDgColumMappingMapper.save(columMapping);
            }
        } catch (Exception e) {
            super.log.error("DubboBaseInterfaceImpl saveMappingColumns ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return entity.getId();
    }

    /**
     * 获取目标数据字段映射
     * @param itemId
     * @return
     * @throws DubboProviderException
     */
    public List<RsDgColumMapping> getMappingColumns(String itemId) throws DubboProviderException{
        try{
            // Returns the mapper's list unchanged; failures are logged and wrapped.
            List<RsDgColumMapping> columns= rsDgColumMappingMapper.getColumnMapping(itemId);
            return columns;
        }catch(Exception e){
            super.log.error("DubboBaseInterfaceImpl getMappingColumns ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    public boolean checkName(RsDgItem item) throws DubboProviderException {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            String name = item.getName();
            String id = item.getId();
            map.put("name", name);
            List<RsDgItem> list = rsDgItemMapper.findByName(map);
            // Returns true only when the name is already held by some other item. Example: the
            // item has id "a" and the name matches one row with id "b", giving true; if that row's
            // id is "a", the result is false; no match at all gives false. An item with a null id
            // gets true whenever the name is found.
            if (list.size() > 0) {
                for (RsDgItem existing : list) {
                    if (existing.getId().equals(id)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}

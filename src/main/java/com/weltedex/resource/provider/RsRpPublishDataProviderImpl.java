/*
 * Creates, updates, deletes and pages publish-data records together with their child permission
 * rows, which are linked by publishDataId. save and update write the parent record first and then
 * each row from its column list; deleteById removes the parent and then every row linked to it.
 * The paged searches set the page total from a count query before they add paging keys to the same
 * filter map. getAuthOrgList walks each provider catalog up its parent chain and keeps each node
 * once in an id-keyed sorted map, which it returns as a flat list.
 */
package com.weltedex.resource.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Lists;
import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.resource.IRsRpPublishDataProvider;
import com.weltedex.entity.resource.RsDgCatalog;
import com.weltedex.entity.resource.RsRpDataAuth;
import com.weltedex.entity.resource.RsRpPublishData;
import com.weltedex.entity.resource.TreeNode;
import com.weltedex.resource.mapper.RsDgCatalogMapper;
import com.weltedex.resource.mapper.RsRpDataAuthMapper;
import com.weltedex.resource.mapper.RsRpPublishDataMapper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 目录发布
 *
 */
public class RsRpPublishDataProviderImpl extends DubboBaseInterfaceImpl<RsRpPublishData> implements IRsRpPublishDataProvider {

    @Autowired
    @Qualifier(value = "rsRpPublishDataMapper")
    private RsRpPublishDataMapper rsRpPublishDataMapper;

    @Autowired
    @Qualifier(value = "rsRpDataAuthMapper")
    private RsRpDataAuthMapper rsRpDataAuthMapper;


    /**
     * Used by setParentNode to load each ancestor catalog.
     */
    @Autowired
    @Qualifier(value = "rsDgCatalogMapper")
    private RsDgCatalogMapper rsDgCatalogMapper;

    public BaseInterfaceMapper<RsRpPublishData> getBaseInterfaceMapper() {
        return rsRpPublishDataMapper;
    }

    @Override
    public String save(RsRpPublishData publishData) throws DubboProviderException{
        String id = "";
        try {
            List<RsRpDataAuth> columnList = publishData.getColumnList();
            //生成发布数据源
            id = IDGenerator.getID();
            publishData.setId(id);
            publishData.setCreateDate(new Date());
            rsRpPublishDataMapper.save(publishData);

            //处理发布目录信息
            for (RsRpDataAuth dataAuth : columnList) {
                // Every permission row gets a fresh id here, so any id it arrives with is
                // replaced.
                dataAuth.setId(IDGenerator.getID());
                dataAuth.setPublishDataId(id);
                rsRpDataAuthMapper.save(dataAuth);
            }
        } catch (Exception ex) {
            log.error("RsRpPublishDataProviderImpl save ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return id;
    }

    @Override
    public boolean update(RsRpPublishData publishData) throws DubboProviderException {
        boolean flag = true;
        try {
            rsRpPublishDataMapper.update(publishData);
            List<RsRpDataAuth> dataAuthList = publishData.getColumnList();
            // Rows are updated under the ids they already carry; nothing is inserted or deleted,
            // so stored rows missing from the list stay as they are.
            for (RsRpDataAuth dataAuth : dataAuthList) {
                rsRpDataAuthMapper.update(dataAuth);
            }
        } catch (Exception ex) {
            flag = false;
            log.error("RsRpPublishDataProviderImpl update ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return flag;

    }

    /**
     * 主题分类目录检索功能
     *
     * @param page
     * @param map
     * @return
     * @throws DubboProviderException
     */
    public Page findThemePublishDataByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        Page pageLoad = page;
        try {
            // The total is counted before startRowNum and pageSize are added, so the count uses
            // only the caller's filters; the caller's map and Page are changed in place, and the
            // same Page is returned.
            pageLoad.setTotal(rsRpPublishDataMapper.getThemeCount(map));
            map.put("startRowNum", page.getStartRowNum());
            map.put("pageSize", page.getPageSize());
            pageLoad.setRows(rsRpPublishDataMapper.findThemePublishDataByPage(map));
        } catch (Exception ex) {
            log.error("RsRpPublishDataProviderImpl findThemePublishDataByPage ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return pageLoad;
    }

    /**
     * 主分类目录检索功能
     *
     * @param page
     * @param map
     * @return
     * @throws DubboProviderException
     */
    public Page findPrimaryPublishDataByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        Page pageLoad = page;
        try {
            // Same count-then-page order as the theme search, using the primary-classification
            // count and query.
            pageLoad.setTotal(rsRpPublishDataMapper.getPrimaryCount(map));
            map.put("startRowNum", page.getStartRowNum());
            map.put("pageSize", page.getPageSize());
            pageLoad.setRows(rsRpPublishDataMapper.findPrimaryPublishDataByPage(map));
        } catch (Exception ex) {
            log.error("RsRpPublishDataProviderImpl findPrimaryPublishDataByPage ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return pageLoad;
    }

    /**
     * 获取资源提供单位列表，排序后生成树结构。
     *
     * @param map
     * @return
     * @throws DubboProviderException
     */
    public List<TreeNode> getAuthOrgList(Map<String, Object> map) throws DubboProviderException {
        List<TreeNode> treeNodes = Lists.newArrayList();
        // A TreeMap keyed by catalog id holds one node per id, in ascending id order, so an
        // ancestor shared by several catalogs appears only once.
        Map<String, Object> treeMap = Maps.newTreeMap();

        try {
            List<RsDgCatalog> rsDgCatalogs = rsRpPublishDataMapper.findAuthOrgList(map);
            for (RsDgCatalog rsDgCatalog : rsDgCatalogs) {
                setParentNode(rsDgCatalog, treeMap);
            }
            // Example: catalogs C and D under B, and B under A whose parent is "0", give nodes A,
            // B, C and D in that key order, each built with its parent id.
            treeMap.forEach((key, value) -> treeNodes.add((TreeNode) value));
        } catch (Exception ex) {
            log.error("RsRpPublishDataProviderImpl findPrimaryPublishTreeNode ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return treeNodes;
    }

    /**
     * 设置目录树父节点
     *
     * @param catalog
     * @param treeMap
     */
    private void setParentNode(RsDgCatalog catalog, Map<String, Object> treeMap) {
        // The node is stored before the climb, so a catalog reached again through another child
        // overwrites its entry with the same values.
        treeMap.put(catalog.getId(), new TreeNode(catalog.getId(), catalog.getOrgName(), null, catalog.getParentId(), null));
        // Parent id "0" marks a root and ends the recursion; any other parent is loaded by id and
        // handled the same way, one query per level.
        if (!catalog.getParentId().equalsIgnoreCase("0")) {
            RsDgCatalog parentCatalog = rsDgCatalogMapper.findById(catalog.getParentId());
            setParentNode(parentCatalog, treeMap);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // The parent is deleted first; its linked permission rows are then found by
            // publishDataId and deleted one by one, and a null or empty result deletes nothing
            // more.
            rsRpPublishDataMapper.deleteById(id);
            //删除资源

            Map<String, Object> map = Maps.newHashMap();
            map.put("publishDataId", id);
            List<RsRpDataAuth> dataAuthList = rsRpDataAuthMapper.findByMap(map);
            if (dataAuthList != null && dataAuthList.size() > 0) {
                for (RsRpDataAuth dataAuth : dataAuthList) {
                    rsRpDataAuthMapper.deleteById(dataAuth.getId());
                }
            }
        } catch (Exception ex) {
            flag = false;
            log.error("RsRpPublishDataProviderImpl deleteById ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return flag;
    }
}

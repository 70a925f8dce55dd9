/*
 * Builds tree views of a data catalog for remote callers. getCatalogTreeNodes turns every catalog
 * row into a node that carries its parent id. The three ...With... methods reuse that list and
 * query items of type "1" for each catalog. For each catalog that has matches, they emit the
 * catalog node followed by its items as leaf nodes. The publish variant can also mark each item
 * with a star icon from configuration, depending on whether favorite rows exist for the item and
 * organization. deleteById refuses to remove a catalog that still owns items.
 */
package com.weltedex.resource.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Lists;
import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDcCatalogProvider;
import com.weltedex.entity.resource.RsDcCatalog;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsUserFavoriteData;
import com.weltedex.entity.resource.TreeNode;
import com.weltedex.resource.mapper.RsDcCatalogMapper;
import com.weltedex.resource.mapper.RsDcItemMapper;
import com.weltedex.resource.mapper.RsUserFavoriteDataMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDcCatalogProviderImpl extends DubboBaseInterfaceImpl<RsDcCatalog> implements IRsDcCatalogProvider {
    @Autowired
    @Qualifier("rsDcCatalogMapper")
    private RsDcCatalogMapper rsDcCatalogMapper;
    @Autowired
    @Qualifier("rsDcItemMapper")
    private RsDcItemMapper rsDcItemMapper;
    @Autowired
    @Qualifier("rsUserFavoriteDataMapper")
    private RsUserFavoriteDataMapper rsUserFavoriteDataMapper;

    @Override
    public BaseInterfaceMapper<RsDcCatalog> getBaseInterfaceMapper() {
        return rsDcCatalogMapper;
    }

    public List<TreeNode> getCatalogTreeNodes() throws DubboProviderException {
        List<TreeNode> treeNodes = Lists.newArrayList();
        try {
            // getBaseInterfaceMapper returns rsDcCatalogMapper, so this reads every catalog row.
            List<RsDcCatalog> rsDcCatalogs = getBaseInterfaceMapper().findAll();
            for (RsDcCatalog rsDcCatalog : rsDcCatalogs) {
                // The third argument and the leaf flag are null here. Callers that attach items
                // set the leaf flag to false.
                TreeNode treeNode = new TreeNode(rsDcCatalog.getId(),rsDcCatalog.getName(),null,rsDcCatalog.getParentId(),null);
                treeNodes.add(treeNode);
            }
            return treeNodes;
        } catch (Exception e) {
            log.error("RsDcCatalogProviderImpl getCatalogTreeNodes ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }


    public List<TreeNode> getCatalogTreeNodesWithTable() throws DubboProviderException {
        List<TreeNode> treeNodes = Lists.newArrayList();
        try {
            List<TreeNode> catalogs = this.getCatalogTreeNodes();
            // One map is reused across iterations. Each iteration overwrites the same keys, so no
            // previous catalog id remains in the query.
            Map<String,Object> map = Maps.newHashMap();
            for (TreeNode node: catalogs) {
                map.put("dcCategoryId",node.getId());
                map.put("itemType","1");
                List<RsDcItem> items = rsDcItemMapper.findByMap(map);
                // A catalog without matching items is left out entirely, even if it has child
                // catalogs. The output is flat: each kept catalog comes right before its own
                // items, in findAll order.
                if(items != null && items.size()>0){
                    // This mutates the node built by getCatalogTreeNodes. That list is new on
                    // every call, so the change is not shared with other calls.
                    node.setIsLeaf(false);
                    treeNodes.add(node);
                    for (RsDcItem rsDcItem : items) {
                        // An item node carries the item's source id as its third argument and the
                        // catalog id as its parent.
                        TreeNode treeNode = new TreeNode(rsDcItem.getId(),rsDcItem.getName(),rsDcItem.getSourceId(),node.getId(),true);
                        treeNodes.add(treeNode);
                    }
                }
            }
            return treeNodes;
        } catch (Exception e) {
            log.error("RsDcCatalogProviderImpl getCatalogTreeNodesWithTable ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }


    public List<TreeNode> getCatalogTreeNodesWithPublishTable(final String orgId,final Boolean hasIcon) throws DubboProviderException {
        List<TreeNode> treeNodes = Lists.newArrayList();
        try {
            List<TreeNode> catalogs = this.getCatalogTreeNodes();
            Map<String,Object> map = Maps.newHashMap();
            for (TreeNode node: catalogs) {
                map.put("dcCategoryId",node.getId());
                map.put("itemType","1");
                // orgId narrows the published items to one organization. It is passed as given,
                // even when it is null.
                map.put("orgId",orgId);
                List<RsDcItem> items = rsDcItemMapper.findPublishTableByOrg(map);
                if(items != null && items.size()>0){
                    node.setIsLeaf(false);
                    treeNodes.add(node);
                    for (RsDcItem rsDcItem : items) {
                        TreeNode treeNode = new TreeNode(rsDcItem.getId(),rsDcItem.getName(),rsDcItem.getSourceId(),node.getId(),true);
                        // hasIcon is unboxed here, so a null value throws NullPointerException,
                        // which the catch below wraps into DubboProviderException.
                        if(hasIcon){
                            Map<String,Object> queryMap = Maps.newHashMap();
                            queryMap.put("tableId",rsDcItem.getId());
                            queryMap.put("orgId",orgId);
                            // This runs one extra query per item whenever icons are requested.
                            List<RsUserFavoriteData> userFavoriteDatas = rsUserFavoriteDataMapper.findByMap(queryMap);
                            // Any favorite row for this table and organization yields the
                            // "filled.star" configuration value, and none yields "void.star".
                            if(userFavoriteDatas != null && !userFavoriteDatas.isEmpty()){
                                treeNode.setIcon(ConfigHelper.getValue("filled.star"));
                            }else{
                                treeNode.setIcon(ConfigHelper.getValue("void.star"));
                            }
                        }
                        treeNodes.add(treeNode);
                    }
                }
            }
            return treeNodes;
        } catch (Exception e) {
            log.error("RsDcCatalogProviderImpl getCatalogTreeNodesWithPublishTable ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
    
    /**
     * 获取组织机构下业务收藏数据
     * @param orgId
     * @return
     * @throws DubboProviderException
     */
    public List<TreeNode> getCatalogTreeNodesWithFavoriteTable(final String orgId) throws DubboProviderException {
        List<TreeNode> treeNodes = Lists.newArrayList();
        try {
            List<TreeNode> catalogs = this.getCatalogTreeNodes();
            Map<String,Object> map = Maps.newHashMap();
            for (TreeNode node: catalogs) {
                map.put("dcCategoryId",node.getId());
                map.put("itemType","1");
                // Unlike the other tree methods, this one also restricts items to datasourceType
                // "1".
                map.put("datasourceType","1");
                map.put("orgId",orgId);
                List<RsDcItem> items = rsDcItemMapper.findFavoriteTableByOrg(map);
                if(items != null && items.size()>0){
                    node.setIsLeaf(false);
                    treeNodes.add(node);
                    for (RsDcItem rsDcItem : items) {
                        TreeNode treeNode = new TreeNode(rsDcItem.getId(),rsDcItem.getName(),
                                rsDcItem.getSourceId(),node.getId(),true);
                        treeNodes.add(treeNode);
                    }
                }
            }
            return treeNodes;
        } catch (Exception e) {
            log.error("RsDcCatalogProviderImpl getCatalogTreeNodesWithTable ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }


    public boolean deleteById(String id) throws DubboProviderException {
        try {
            Map<String,Object> map = Maps.newHashMap();
            map.put("dcCategoryId",id);
            // The filter is only the catalog id, with no itemType, so an item of any type blocks
            // the deletion.
            List<RsDcItem> dcItems = rsDcItemMapper.findByMap(map);
            if(dcItems != null && dcItems.size()>0){
                // Returns false and deletes nothing. true is returned only after the mapper
                // deletion.
                return  false;
            }else{
               rsDcCatalogMapper.deleteById(id);
            }
        } catch (Exception e) {
            log.error("RsDcCatalogProviderImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return  true;
    }
}

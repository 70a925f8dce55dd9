/*
 * Declares the operations for RsDcCatalog records: String-keyed storage and lookup, plus four
 * queries that each return List<TreeNode>. Two of these take no arguments and two are scoped by an
 * orgId. Each method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDcCatalog;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsDcCatalogProvider extends DubboBaseInterface<RsDcCatalog> {

    String save(RsDcCatalog entity) throws DubboProviderException;
    boolean update(RsDcCatalog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDcCatalog findById(String id) throws DubboProviderException;
    List<RsDcCatalog> findAll() throws DubboProviderException;
    List<RsDcCatalog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    List<TreeNode> getCatalogTreeNodes() throws DubboProviderException;
    List<TreeNode> getCatalogTreeNodesWithTable() throws DubboProviderException;
    /**
     * HasIcon is a boxed Boolean, so callers can pass null as well as true or false. How null is
     * treated is up to the implementation.
     */
    List<TreeNode> getCatalogTreeNodesWithPublishTable(String orgId, Boolean hasIcon) throws DubboProviderException;
    /**
     * Takes only the orgId; unlike the publish-table variant above, it has no hasIcon argument.
     */
    List<TreeNode> getCatalogTreeNodesWithFavoriteTable(String orgId) throws DubboProviderException;
}

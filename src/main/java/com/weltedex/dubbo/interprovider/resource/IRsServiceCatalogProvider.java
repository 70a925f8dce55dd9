/*
 * Declares the Dubbo provider contract for RsServiceCatalog: the usual save, update, delete and
 * find methods, plus three calls that return TreeNode lists.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceCatalog;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsServiceCatalogProvider extends DubboBaseInterface<RsServiceCatalog> {

    String save(RsServiceCatalog entity) throws DubboProviderException;
    boolean update(RsServiceCatalog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceCatalog findById(String id) throws DubboProviderException;
    List<RsServiceCatalog> findAll() throws DubboProviderException;
    List<RsServiceCatalog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * None of the three tree calls declares DubboProviderException. Only
     * getTreeByServiceApplication takes an argument, a String userId, while the other two take
     * none.
     */
    List<TreeNode> findTree();
    List<TreeNode> getTreeByServiceApplication(String userId);
    List<TreeNode> getTreeByAllService();
}

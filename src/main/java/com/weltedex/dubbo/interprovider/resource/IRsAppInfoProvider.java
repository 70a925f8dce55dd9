/*
 * Declares the operations for RsAppInfo records: String-keyed storage and lookup, a tree query
 * returning TreeNode items, and a filtered list query. All methods except findTree declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsAppInfoProvider extends DubboBaseInterface<RsAppInfo> {

    String save(RsAppInfo entity) throws DubboProviderException;
    boolean update(RsAppInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsAppInfo findById(String id) throws DubboProviderException;
    List<RsAppInfo> findAll() throws DubboProviderException;
    List<RsAppInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes no arguments and declares no checked exception. It returns TreeNode items rather than
     * RsAppInfo.
     */
    List<TreeNode> findTree();
    /**
     * Takes the same Map<String, Object> filter shape as findByMap and returns RsAppInfo items.
     */
    List<RsAppInfo> queryAppList(Map<String, Object> map) throws DubboProviderException;
}

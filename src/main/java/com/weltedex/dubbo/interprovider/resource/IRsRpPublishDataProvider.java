/*
 * Declares the Dubbo provider contract for RsRpPublishData: the usual save, update, delete and
 * find methods, two more paged queries, and a lookup that returns TreeNode entries. Each method
 * may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsRpPublishData;
import com.weltedex.entity.resource.TreeNode;
import java.util.List;
import java.util.Map;

public interface IRsRpPublishDataProvider extends DubboBaseInterface<RsRpPublishData> {

    String save(RsRpPublishData entity) throws DubboProviderException;
    boolean update(RsRpPublishData entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsRpPublishData findById(String id) throws DubboProviderException;
    List<RsRpPublishData> findAll() throws DubboProviderException;
    List<RsRpPublishData> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Both paged variants share the (Page, Map<String, Object>) signature of findByPage and return
     * a Page.
     */
    Page findThemePublishDataByPage(Page page, Map<String, Object> map) throws DubboProviderException;
    Page findPrimaryPublishDataByPage(Page page, Map<String, Object> map) throws DubboProviderException;
    /**
     * Returns a flat List of TreeNode for a String-keyed map. Any nesting is carried inside
     * TreeNode itself.
     */
    List<TreeNode> getAuthOrgList(Map<String, Object> map) throws DubboProviderException;
}

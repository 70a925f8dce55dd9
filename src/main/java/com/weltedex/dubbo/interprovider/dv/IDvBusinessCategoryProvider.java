/*
 * Declares the contract for DvBusinessCategory records over DubboBaseInterface typed to
 * DvBusinessCategory, with save, update, delete, lookups, map-filtered and paged queries, plus a
 * tree listing built from TreeNode values.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvBusinessCategory;
import com.weltedex.entity.dv.TreeNode;
import java.util.List;
import java.util.Map;

public interface IDvBusinessCategoryProvider extends DubboBaseInterface<DvBusinessCategory> {

    String save(DvBusinessCategory entity) throws DubboProviderException;
    boolean update(DvBusinessCategory entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvBusinessCategory findById(String id) throws DubboProviderException;
    List<DvBusinessCategory> findAll() throws DubboProviderException;
    List<DvBusinessCategory> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes no arguments and is the only method here that declares no exception.
     */
    List<TreeNode> findTree();
}

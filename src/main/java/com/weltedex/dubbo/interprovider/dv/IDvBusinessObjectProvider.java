/*
 * Declares the contract for DvBusinessObject records over DubboBaseInterface typed to
 * DvBusinessObject, with save, update, delete, lookups, map-filtered and paged queries. It adds a
 * second save path, paired delete and update calls whose names cover sub-records, a status update,
 * and two TreeNode listings keyed by id strings. All but updateStatus declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvBusinessObject;
import com.weltedex.entity.dv.TreeNode;
import java.util.List;
import java.util.Map;

public interface IDvBusinessObjectProvider extends DubboBaseInterface<DvBusinessObject> {

    String save(DvBusinessObject entity) throws DubboProviderException;
    boolean update(DvBusinessObject entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvBusinessObject findById(String id) throws DubboProviderException;
    List<DvBusinessObject> findAll() throws DubboProviderException;
    List<DvBusinessObject> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Returns a String, as save above does, but is a separate entry point, so callers choose
     * between the two.
     */
    String saveBusObject(DvBusinessObject dvBusinessObject) throws DubboProviderException;
    boolean deleteBusObjAndSub(String id) throws DubboProviderException;
    /**
     * Takes two id strings and returns TreeNode values rather than DvBusinessObject records.
     */
    List<TreeNode> getBusinessObjectList(String orgId, String cockpitId) throws DubboProviderException;
    boolean updateBusAndSub(DvBusinessObject dvBusinessObject) throws DubboProviderException;
    /**
     * Returns a primitive boolean and is the only method here that declares no exception.
     */
    boolean updateStatus(DvBusinessObject dvBusinessObject);
    List<TreeNode> getBusiObjsTree(String categoryId, String orgId) throws DubboProviderException;
}

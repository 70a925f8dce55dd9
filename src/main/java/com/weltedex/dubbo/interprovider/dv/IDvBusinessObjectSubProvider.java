/*
 * Declares the contract for DvBusinessObjectSub records over DubboBaseInterface typed to
 * DvBusinessObjectSub, with save, update, delete, lookups, map-filtered and paged queries. It adds
 * two lookups keyed by id strings. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.ColumnsAnalysis;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import java.util.List;
import java.util.Map;

public interface IDvBusinessObjectSubProvider extends DubboBaseInterface<DvBusinessObjectSub> {

    String save(DvBusinessObjectSub entity) throws DubboProviderException;
    boolean update(DvBusinessObjectSub entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvBusinessObjectSub findById(String id) throws DubboProviderException;
    List<DvBusinessObjectSub> findAll() throws DubboProviderException;
    List<DvBusinessObjectSub> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes a business id and returns a single DvBusinessObjectSub rather than a name string.
     */
    DvBusinessObjectSub getSourceName(String businessId) throws DubboProviderException;
    /**
     * Is keyed by the sub-record id rather than the business id, and returns ColumnsAnalysis
     * entries.
     */
    List<ColumnsAnalysis> getColumns(String businessSubId) throws DubboProviderException;
}

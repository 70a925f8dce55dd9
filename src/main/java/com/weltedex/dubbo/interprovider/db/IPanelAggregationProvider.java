/*
 * Declares the service contract for PanelAggregation entities: the shared save, update, multi-id
 * delete, find and paging methods, plus getLatest. The shared methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.PanelAggregation;
import java.util.List;
import java.util.Map;

public interface IPanelAggregationProvider extends DubboBaseInterface<PanelAggregation> {

    String save(PanelAggregation entity) throws DubboProviderException;
    boolean update(PanelAggregation entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    PanelAggregation findById(String id) throws DubboProviderException;
    List<PanelAggregation> findAll() throws DubboProviderException;
    List<PanelAggregation> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes no argument and has no throws clause, so an implementation must handle checked
     * failures itself.
     */
    PanelAggregation getLatest();
}

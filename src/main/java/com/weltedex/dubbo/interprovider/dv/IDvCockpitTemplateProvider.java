/*
 * Declares the service contract for DvCockpitTemplate records by binding DubboBaseInterface to
 * that type. It declares save, update, delete, lookup, listing, filtering and paging operations,
 * and each one can throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvCockpitTemplate;
import java.util.List;
import java.util.Map;

public interface IDvCockpitTemplateProvider extends DubboBaseInterface<DvCockpitTemplate> {

    String save(DvCockpitTemplate entity) throws DubboProviderException;
    boolean update(DvCockpitTemplate entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvCockpitTemplate findById(String id) throws DubboProviderException;
    List<DvCockpitTemplate> findAll() throws DubboProviderException;
    List<DvCockpitTemplate> findByMap(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes a Page together with the same Map<String, Object> filter shape that findByMap uses, so
     * one filter map can drive both the full list and the paged query.
     */
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

/*
 * Declares the contract for DgSystemConfigure records over DubboBaseInterface typed to
 * DgSystemConfigure, with save, update, delete, lookups, map-filtered and paged queries, plus a
 * name check that receives the whole record.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgSystemConfigure;
import java.util.List;
import java.util.Map;

public interface IDgSystemConfigureProvider extends DubboBaseInterface<DgSystemConfigure> {

    String save(DgSystemConfigure entity) throws DubboProviderException;
    boolean update(DgSystemConfigure entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgSystemConfigure findById(String id) throws DubboProviderException;
    List<DgSystemConfigure> findAll() throws DubboProviderException;
    List<DgSystemConfigure> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(DgSystemConfigure dgSystemConfigure) throws DubboProviderException;
    /**
     * Takes no arguments and declares plain Exception rather than DubboProviderException, so
     * callers must handle Exception itself.
     */
    String getLicence() throws Exception;
}

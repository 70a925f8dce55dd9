/*
 * Declares the Dubbo provider contract for RsServiceColumns: the usual save, update, delete and
 * find methods, each of which may throw DubboProviderException, plus one list lookup.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceColumns;
import java.util.List;
import java.util.Map;

public interface IRsServiceColumnsProvider extends DubboBaseInterface<RsServiceColumns> {

    String save(RsServiceColumns entity) throws DubboProviderException;
    boolean update(RsServiceColumns entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceColumns findById(String id) throws DubboProviderException;
    List<RsServiceColumns> findAll() throws DubboProviderException;
    List<RsServiceColumns> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Returns an RsServiceColumns list for a single String id and, unlike the other methods,
     * declares no DubboProviderException.
     */
    List<RsServiceColumns> getServiceColumns(String id);
}

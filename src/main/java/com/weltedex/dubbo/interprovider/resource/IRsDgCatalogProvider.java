/*
 * Declares the operations for RsDgCatalog records: String-keyed storage and lookup, two void
 * methods keyed by a parent id, and two list queries that take no arguments. Each method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDgCatalog;
import java.util.List;
import java.util.Map;

public interface IRsDgCatalogProvider extends DubboBaseInterface<RsDgCatalog> {

    String save(RsDgCatalog entity) throws DubboProviderException;
    boolean update(RsDgCatalog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDgCatalog findById(String id) throws DubboProviderException;
    List<RsDgCatalog> findAll() throws DubboProviderException;
    List<RsDgCatalog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * SaveChild and deleteChild take only the parent id and return nothing, so callers learn of
     * failure only through a thrown DubboProviderException.
     */
    void saveChild(String parentId) throws DubboProviderException;
    void deleteChild(String parentId) throws DubboProviderException;
    /**
     * Takes no arguments and returns a List of RsDgCatalog, like findAllByFile below it.
     */
    List<RsDgCatalog> findLeafNode() throws DubboProviderException;
    List<RsDgCatalog> findAllByFile() throws DubboProviderException;
}

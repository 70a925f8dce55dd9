/*
 * Declares the service contract for IndexManager entities: the shared CRUD and paging methods,
 * plus a name check, a use check and a doctype lookup. All eleven methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.IndexManager;
import java.util.List;
import java.util.Map;

public interface IIndexManagerProvider extends DubboBaseInterface<IndexManager> {

    String save(IndexManager entity) throws DubboProviderException;
    boolean update(IndexManager entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    IndexManager findById(String id) throws DubboProviderException;
    List<IndexManager> findAll() throws DubboProviderException;
    List<IndexManager> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String id, String name) throws DubboProviderException;
    boolean checkIsUse(String id) throws DubboProviderException;
    /**
     * Returns a String array rather than a List, unlike the other lookups in this interface.
     */
    String[] getDoctypes(String id) throws DubboProviderException;
}

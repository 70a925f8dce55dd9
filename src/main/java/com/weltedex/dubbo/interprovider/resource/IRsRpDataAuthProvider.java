/*
 * Declares the Dubbo provider contract for RsRpDataAuth: the usual save, update, delete and find
 * methods, two column-list queries, an update driven by another entity, and a query without
 * arguments.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsRpDataAuth;
import com.weltedex.entity.resource.RsRpResourceApp;
import java.util.List;
import java.util.Map;

public interface IRsRpDataAuthProvider extends DubboBaseInterface<RsRpDataAuth> {

    String save(RsRpDataAuth entity) throws DubboProviderException;
    boolean update(RsRpDataAuth entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsRpDataAuth findById(String id) throws DubboProviderException;
    List<RsRpDataAuth> findAll() throws DubboProviderException;
    List<RsRpDataAuth> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Both column-list queries take the same Map<String, Object> type as findByMap and return
     * RsRpDataAuth lists.
     */
    List<RsRpDataAuth> findPublishColumnList(Map<String, Object> map) throws DubboProviderException;
    List<RsRpDataAuth> findColumnList(Map<String, Object> map) throws DubboProviderException;
    /**
     * Takes an RsRpResourceApp rather than an RsRpDataAuth and returns a boolean.
     */
    boolean updateDataAuth(RsRpResourceApp rsRpResourceApp) throws DubboProviderException;
    /**
     * Takes no arguments and returns an RsRpDataAuth list.
     */
    List<RsRpDataAuth> findInvalidData() throws DubboProviderException;
}

/*
 * Declares the Dubbo provider contract for RsServiceApp. It covers save, update, delete by String
 * id, find by id, find all, find by a String-keyed map and a paged find, each of which may throw
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceApp;
import java.util.List;
import java.util.Map;

public interface IRsServiceAppProvider extends DubboBaseInterface<RsServiceApp> {

    String save(RsServiceApp entity) throws DubboProviderException;
    boolean update(RsServiceApp entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceApp findById(String id) throws DubboProviderException;
    List<RsServiceApp> findAll() throws DubboProviderException;
    List<RsServiceApp> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

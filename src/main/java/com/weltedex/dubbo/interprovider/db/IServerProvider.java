/*
 * Declares the service contract for Server entities: the shared save, update, multi-id delete,
 * find and paging methods, a name check taking an id and a name, and a delete-status check. Every
 * method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.Server;
import java.util.List;
import java.util.Map;

public interface IServerProvider extends DubboBaseInterface<Server> {

    String save(Server entity) throws DubboProviderException;
    boolean update(Server entity) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    Server findById(String id) throws DubboProviderException;
    List<Server> findAll() throws DubboProviderException;
    List<Server> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(String id, String name) throws DubboProviderException;
    /**
     * Takes the same single ids string as deleteByIds, so both can be called with one value.
     */
    boolean checkDelStatus(String ids) throws DubboProviderException;
}

/*
 * Declares the operations for Server records. Save returns a String, update and deleteById return
 * booleans, records are looked up by id, in full, by filter map or by page, and there is a name
 * check. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.Server;
import java.util.List;
import java.util.Map;

public interface IServerProvider extends DubboBaseInterface<Server> {

    String save(Server entity) throws DubboProviderException;
    boolean update(Server entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    Server findById(String id) throws DubboProviderException;
    List<Server> findAll() throws DubboProviderException;
    List<Server> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the whole Server, so any of its fields can be consulted.
     */
    boolean checkName(Server server) throws DubboProviderException;
}

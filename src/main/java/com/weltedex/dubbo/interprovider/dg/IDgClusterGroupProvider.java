/*
 * Declares the service contract for DgClusterGroup entities: the shared save, update, single-id
 * delete, find and paging methods, plus a name check. All eight methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgClusterGroup;
import java.util.List;
import java.util.Map;

public interface IDgClusterGroupProvider extends DubboBaseInterface<DgClusterGroup> {

    String save(DgClusterGroup entity) throws DubboProviderException;
    boolean update(DgClusterGroup entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgClusterGroup findById(String id) throws DubboProviderException;
    List<DgClusterGroup> findAll() throws DubboProviderException;
    List<DgClusterGroup> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes only a group name with no id, unlike the (id, name) checks in most providers of the db
     * package.
     */
    boolean checkName(String groupName) throws DubboProviderException;
}

/*
 * Declares the service contract for DatabaseTableDataCount entities and nothing beyond the common
 * set: save returning a String, update and two deletes returning booleans, lookup by id, full
 * listing, lookup by a String-keyed map, and a paged query. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.DatabaseTableDataCount;
import java.util.List;
import java.util.Map;

public interface IDatabaseTableDataCountProvider extends DubboBaseInterface<DatabaseTableDataCount> {

    String save(DatabaseTableDataCount entity) throws DubboProviderException;
    boolean update(DatabaseTableDataCount entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    DatabaseTableDataCount findById(String id) throws DubboProviderException;
    List<DatabaseTableDataCount> findAll() throws DubboProviderException;
    List<DatabaseTableDataCount> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

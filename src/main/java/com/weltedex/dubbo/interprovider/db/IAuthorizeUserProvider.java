/*
 * Declares the provider operations on AuthorizeUser records: CRUD, finders and paging, a name
 * check, a user count and an update driven by ids alone.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.AuthorizeUser;
import java.util.List;
import java.util.Map;

public interface IAuthorizeUserProvider extends DubboBaseInterface<AuthorizeUser> {

    String save(AuthorizeUser entity) throws DubboProviderException;
    boolean update(AuthorizeUser entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    AuthorizeUser findById(String id) throws DubboProviderException;
    List<AuthorizeUser> findAll() throws DubboProviderException;
    List<AuthorizeUser> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes a bare name String rather than an entity, so the check cannot exclude the record
     * currently being edited by its id.
     */
    boolean checkName(String name) throws DubboProviderException;
    /**
     * Declares no exception, so a failed count can surface only as an unchecked exception or as
     * whatever int the implementation returns.
     */
    int countUsers();
    /**
     * Receives ids only and no entity, so which fields change is decided entirely by the
     * implementation.
     */
    boolean updateByIds(String ids) throws DubboProviderException;
}

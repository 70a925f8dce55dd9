/*
 * Declares the provider operations on AuthorizeFile: the usual save, update, delete, find and page
 * methods, plus a save-or-update from JSON text and batch deploy and undeploy. All methods declare
 * DubboProviderException except saveOrUpdate.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.AuthorizeFile;
import java.util.List;
import java.util.Map;

public interface IAuthorizeFileProvider extends DubboBaseInterface<AuthorizeFile> {

    String save(AuthorizeFile entity) throws DubboProviderException;
    boolean update(AuthorizeFile entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    AuthorizeFile findById(String id) throws DubboProviderException;
    List<AuthorizeFile> findAll() throws DubboProviderException;
    List<AuthorizeFile> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes raw JSON text instead of an AuthorizeFile and returns a loose Object-to-Object map;
     * because it declares no checked exception, only unchecked exceptions can escape it.
     */
    Map<Object, Object> saveOrUpdate(String jsonStr);
    /**
     * As with the deletes, a single ids String selects every record affected, and one boolean
     * reports the outcome.
     */
    boolean deploy(String ids) throws DubboProviderException;
    boolean undeploy(String ids) throws DubboProviderException;
}

/*
 * Declares the provider operations on AuthorizeData: save returns a String, update and the deletes
 * report a boolean, and the finders return one entity, a list or a Page filtered by a map. Besides
 * CRUD, it declares an authorization check and batch deploy and undeploy, and every method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.db.AuthorizeData;
import java.util.List;
import java.util.Map;

public interface IAuthorizeDataProvider extends DubboBaseInterface<AuthorizeData> {

    String save(AuthorizeData entity) throws DubboProviderException;
    boolean update(AuthorizeData entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    boolean deleteByIds(String ids) throws DubboProviderException;
    AuthorizeData findById(String id) throws DubboProviderException;
    List<AuthorizeData> findAll() throws DubboProviderException;
    List<AuthorizeData> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Gives a single yes or no for dsCode, un and pw together with a whole list of table names, so
     * one call checks access to several tables.
     */
    boolean isAuth(String dsCode, String un, String pw, List<String> tableNameList) throws DubboProviderException;
    /**
     * Deploy and undeploy take all their ids in one String and return a single boolean for the
     * whole batch; the format of the String is not fixed by this interface.
     */
    boolean deploy(String ids) throws DubboProviderException;
    boolean undeploy(String ids) throws DubboProviderException;
}

/*
 * Declares the operations for User records: String-keyed storage and lookup, two checks on a whole
 * User, a lookup by login name, and a check on a login name and password pair. Each method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.User;
import java.util.List;
import java.util.Map;

public interface IUserProvider extends DubboBaseInterface<User> {

    String save(User entity) throws DubboProviderException;
    boolean update(User entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    User findById(String id) throws DubboProviderException;
    List<User> findAll() throws DubboProviderException;
    List<User> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(User user) throws DubboProviderException;
    boolean checkLoginName(User user) throws DubboProviderException;
    User findByLoginName(String loginName) throws DubboProviderException;
    /**
     * Takes the login name and password as plain Strings and returns only a boolean, so no User
     * comes back from this call. FindByLoginName is the lookup that returns one.
     */
    boolean checkUserInfo(String loginName, String password) throws DubboProviderException;
}

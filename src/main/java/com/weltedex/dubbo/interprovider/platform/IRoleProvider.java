/*
 * Declares the operations for Role records: String-keyed storage and lookup, name and code checks
 * on a whole Role, and a single-record lookup by code. Each method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.Role;
import java.util.List;
import java.util.Map;

public interface IRoleProvider extends DubboBaseInterface<Role> {

    String save(Role entity) throws DubboProviderException;
    boolean update(Role entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    Role findById(String id) throws DubboProviderException;
    List<Role> findAll() throws DubboProviderException;
    List<Role> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(Role role) throws DubboProviderException;
    boolean checkCode(Role role) throws DubboProviderException;
    /**
     * Returns one Role rather than a List, so the signature cannot express several matches for a
     * code.
     */
    Role findByCode(String code) throws DubboProviderException;
}

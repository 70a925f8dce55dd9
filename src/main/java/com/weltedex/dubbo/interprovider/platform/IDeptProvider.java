/*
 * Declares the operations for Dept records: String-keyed storage and lookup, a name check, a code
 * check and a per-user list query. Each method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.Dept;
import java.util.List;
import java.util.Map;

public interface IDeptProvider extends DubboBaseInterface<Dept> {

    String save(Dept entity) throws DubboProviderException;
    boolean update(Dept entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    Dept findById(String id) throws DubboProviderException;
    List<Dept> findAll() throws DubboProviderException;
    List<Dept> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Unlike checkCode, checkName takes only the name String, so no other Dept field is available
     * to it.
     */
    boolean checkName(String deptName) throws DubboProviderException;
    boolean checkCode(Dept dept) throws DubboProviderException;
    /**
     * Returns a List of Dept for one user id.
     */
    List<Dept> getOrgListByUserId(String userId) throws DubboProviderException;
}

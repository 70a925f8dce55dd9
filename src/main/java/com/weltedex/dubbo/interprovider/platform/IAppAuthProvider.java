/*
 * Declares the operations offered for AppAuth records: String-keyed storage and lookup, a boolean
 * authorization query, and a bulk grant that takes a fastjson JSONArray. All methods declare
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.alibaba.fastjson.JSONArray;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.AppAuth;
import java.util.List;
import java.util.Map;

public interface IAppAuthProvider extends DubboBaseInterface<AppAuth> {

    String save(AppAuth entity) throws DubboProviderException;
    boolean update(AppAuth entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    AppAuth findById(String id) throws DubboProviderException;
    List<AppAuth> findAll() throws DubboProviderException;
    List<AppAuth> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * The argument order is userName first, then appCode, the reverse of the order in the method
     * name. Both are Strings, so swapped arguments still compile.
     */
    boolean authByAppCodeAndUserName(String userName, String appCode) throws DubboProviderException;
    /**
     * Takes a user id and a fastjson JSONArray whose element layout the signature does not fix, so
     * caller and implementation must agree on it.
     */
    boolean grantAppsToUser(String userId, JSONArray jArray) throws DubboProviderException;
}

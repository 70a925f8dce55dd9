/*
 * Declares the Dubbo provider contract for RsServiceAuthInfo: the usual save, update, delete and
 * find methods, two extra save calls, and a pair of access-token calls.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceAuthInfo;
import java.util.List;
import java.util.Map;

public interface IRsServiceAuthInfoProvider extends DubboBaseInterface<RsServiceAuthInfo> {

    String save(RsServiceAuthInfo entity) throws DubboProviderException;
    boolean update(RsServiceAuthInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceAuthInfo findById(String id) throws DubboProviderException;
    List<RsServiceAuthInfo> findAll() throws DubboProviderException;
    List<RsServiceAuthInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Both extra saves take an RsServiceAuthInfo. saveAuthInfo returns a boolean, while
     * saveServiceApp returns a String.
     */
    boolean saveAuthInfo(RsServiceAuthInfo entity) throws DubboProviderException;
    String saveServiceApp(RsServiceAuthInfo entity) throws DubboProviderException;
    /**
     * Both token calls take the same sId. The check returns a Map<String, String> rather than a
     * boolean, and neither call declares DubboProviderException.
     */
    String getAccessToken(String clientId, String sId);
    Map<String, String> checkAccessToken(String accessToken, String sId);
}

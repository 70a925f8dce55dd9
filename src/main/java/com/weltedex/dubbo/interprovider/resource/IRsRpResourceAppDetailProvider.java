/*
 * Declares the Dubbo provider contract for RsRpResourceAppDetail: the usual save, update, delete
 * and find methods, plus one more list query.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsRpResourceAppDetail;
import java.util.List;
import java.util.Map;

public interface IRsRpResourceAppDetailProvider extends DubboBaseInterface<RsRpResourceAppDetail> {

    String save(RsRpResourceAppDetail entity) throws DubboProviderException;
    boolean update(RsRpResourceAppDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsRpResourceAppDetail findById(String id) throws DubboProviderException;
    List<RsRpResourceAppDetail> findAll() throws DubboProviderException;
    List<RsRpResourceAppDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Despite its name, this method takes a Map<String, Object>, not a String id. Unlike the other
     * methods here, it declares no DubboProviderException.
     */
    List<RsRpResourceAppDetail> findByItemId(Map<String, Object> map);
}

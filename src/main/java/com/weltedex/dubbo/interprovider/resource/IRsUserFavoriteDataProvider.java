/*
 * Declares the Dubbo provider contract for RsUserFavoriteData, typed through DubboBaseInterface.
 * It covers save, update, delete by String id, find by id, find all, find by a String-keyed map
 * and a paged find, each of which may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsUserFavoriteData;
import java.util.List;
import java.util.Map;

public interface IRsUserFavoriteDataProvider extends DubboBaseInterface<RsUserFavoriteData> {

    String save(RsUserFavoriteData entity) throws DubboProviderException;
    boolean update(RsUserFavoriteData entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsUserFavoriteData findById(String id) throws DubboProviderException;
    List<RsUserFavoriteData> findAll() throws DubboProviderException;
    List<RsUserFavoriteData> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

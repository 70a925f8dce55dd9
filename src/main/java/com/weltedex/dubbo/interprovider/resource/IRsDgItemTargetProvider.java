/*
 * Declares the Dubbo provider contract for RsDgItemTarget: the usual save, update, delete and find
 * methods, plus two list queries, and each method may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDgItemTarget;
import java.util.List;
import java.util.Map;

public interface IRsDgItemTargetProvider extends DubboBaseInterface<RsDgItemTarget> {

    String save(RsDgItemTarget entity) throws DubboProviderException;
    boolean update(RsDgItemTarget entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDgItemTarget findById(String id) throws DubboProviderException;
    List<RsDgItemTarget> findAll() throws DubboProviderException;
    List<RsDgItemTarget> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * findPublishItem and findFavoriteItem take the same Map<String, Object> type as findByMap and
     * return lists of RsDgItemTarget. They differ from findByMap only by name at this level.
     */
    List<RsDgItemTarget> findPublishItem(Map<String, Object> map) throws DubboProviderException;
    List<RsDgItemTarget> findFavoriteItem(Map<String, Object> map) throws DubboProviderException;
}

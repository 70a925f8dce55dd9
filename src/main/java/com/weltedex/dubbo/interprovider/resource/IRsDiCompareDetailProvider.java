/*
 * Declares the Dubbo provider contract for RsDiCompareDetail, typed through DubboBaseInterface. It
 * covers save, update, delete by String id, find by id, find all, find by a String-keyed map and a
 * paged find, each of which may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDiCompareDetail;
import java.util.List;
import java.util.Map;

public interface IRsDiCompareDetailProvider extends DubboBaseInterface<RsDiCompareDetail> {

    String save(RsDiCompareDetail entity) throws DubboProviderException;
    boolean update(RsDiCompareDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDiCompareDetail findById(String id) throws DubboProviderException;
    List<RsDiCompareDetail> findAll() throws DubboProviderException;
    List<RsDiCompareDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

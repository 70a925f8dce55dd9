/*
 * Declares the service contract for DvImageDetail records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus two chart-information queries, and each operation
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DvImageDetail;
import java.util.List;
import java.util.Map;

public interface IDvImageDetailProvider extends DubboBaseInterface<DvImageDetail> {

    String save(DvImageDetail entity) throws DubboProviderException;
    boolean update(DvImageDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvImageDetail findById(String id) throws DubboProviderException;
    List<DvImageDetail> findAll() throws DubboProviderException;
    List<DvImageDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Returns a raw List, so its element type is unchecked and callers must cast.
     */
    List getCommonChartInfo() throws DubboProviderException;
    /**
     * Returns a Map<String, Object>, so each value needs a cast to its concrete type after lookup
     * by key.
     */
    Map<String,Object> getAllChartInfo() throws DubboProviderException;
}

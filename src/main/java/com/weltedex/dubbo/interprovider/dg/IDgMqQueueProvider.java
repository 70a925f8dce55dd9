/*
 * Declares the contract for DgMqQueue records over DubboBaseInterface typed to DgMqQueue, limited
 * to save returning a String, update and deleteById returning booleans, lookup by id, full
 * listing, map-filtered listing and paged results. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgMqQueue;
import java.util.List;
import java.util.Map;

public interface IDgMqQueueProvider extends DubboBaseInterface<DgMqQueue> {

    String save(DgMqQueue entity) throws DubboProviderException;
    boolean update(DgMqQueue entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgMqQueue findById(String id) throws DubboProviderException;
    List<DgMqQueue> findAll() throws DubboProviderException;
    List<DgMqQueue> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

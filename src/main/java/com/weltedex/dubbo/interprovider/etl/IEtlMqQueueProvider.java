/*
 * Declares the service contract for EtlMqQueue records. It provides only the save, update, delete,
 * lookup, list, filter and page operations, each of which can throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlMqQueue;
import java.util.List;
import java.util.Map;

public interface IEtlMqQueueProvider extends DubboBaseInterface<EtlMqQueue> {

    String save(EtlMqQueue entity) throws DubboProviderException;
    boolean update(EtlMqQueue entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlMqQueue findById(String id) throws DubboProviderException;
    List<EtlMqQueue> findAll() throws DubboProviderException;
    /**
     * Uses the same Map<String, Object> filter shape that findByPage takes.
     */
    List<EtlMqQueue> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

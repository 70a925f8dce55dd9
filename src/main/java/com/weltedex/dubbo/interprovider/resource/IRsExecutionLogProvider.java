/*
 * Declares the Dubbo provider contract for RsExecutionLog: the usual save, update, delete and find
 * methods, plus a lookup by batch id. Each method may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsExecutionLog;
import java.util.List;
import java.util.Map;

public interface IRsExecutionLogProvider extends DubboBaseInterface<RsExecutionLog> {

    String save(RsExecutionLog entity) throws DubboProviderException;
    boolean update(RsExecutionLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsExecutionLog findById(String id) throws DubboProviderException;
    List<RsExecutionLog> findAll() throws DubboProviderException;
    List<RsExecutionLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Returns one RsExecutionLog rather than a List, so the lookup by this id yields a single
     * record.
     */
    RsExecutionLog findByBatchId(String id) throws DubboProviderException;
}

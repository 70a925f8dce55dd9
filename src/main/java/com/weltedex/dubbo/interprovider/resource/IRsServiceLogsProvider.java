/*
 * Declares the remote Dubbo contract for storing and querying RsServiceLogs records, adding typed
 * create, update, delete, lookup and paged query methods to DubboBaseInterface, each able to fail
 * with DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsServiceLogs;
import java.util.List;
import java.util.Map;

public interface IRsServiceLogsProvider extends DubboBaseInterface<RsServiceLogs> {

    String save(RsServiceLogs entity) throws DubboProviderException;
    boolean update(RsServiceLogs entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsServiceLogs findById(String id) throws DubboProviderException;
    List<RsServiceLogs> findAll() throws DubboProviderException;
    /**
     * Filter criteria arrive as a name-to-value map whose keys the compiler cannot check.
     */
    List<RsServiceLogs> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

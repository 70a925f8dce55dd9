/*
 * Declares the operations offered for AppOperationLog records. Save returns a String, update and
 * deleteById return booleans, and entries can be fetched by id, all at once, by a filter map or a
 * page at a time. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.AppOperationLog;
import java.util.List;
import java.util.Map;

public interface IAppOperationLogProvider extends DubboBaseInterface<AppOperationLog> {

    String save(AppOperationLog entity) throws DubboProviderException;
    boolean update(AppOperationLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    AppOperationLog findById(String id) throws DubboProviderException;
    List<AppOperationLog> findAll() throws DubboProviderException;
    /**
     * The filter keys are not fixed by the signature; they are whatever the implementation reads
     * from the map.
     */
    List<AppOperationLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

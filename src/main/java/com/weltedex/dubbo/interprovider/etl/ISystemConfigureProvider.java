/*
 * Declares the service contract for SystemConfigure records. It has the usual save, update,
 * delete, lookup, list, filter and page operations, plus an entity-based name check and a licence
 * lookup.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.SystemConfigure;
import java.util.List;
import java.util.Map;

public interface ISystemConfigureProvider extends DubboBaseInterface<SystemConfigure> {

    String save(SystemConfigure entity) throws DubboProviderException;
    boolean update(SystemConfigure entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    SystemConfigure findById(String id) throws DubboProviderException;
    List<SystemConfigure> findAll() throws DubboProviderException;
    List<SystemConfigure> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the whole SystemConfigure, so fields beyond the name are available to the check.
     */
    boolean checkName(SystemConfigure systemConfigure) throws DubboProviderException;
    /**
     * Declares the broad checked Exception instead of DubboProviderException, so callers must
     * catch or rethrow Exception itself.
     */
    String getLicence() throws Exception;
}

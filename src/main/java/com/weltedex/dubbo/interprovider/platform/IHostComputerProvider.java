/*
 * Declares the operations for HostComputer records: String-keyed storage and lookup, IP and name
 * checks that take the whole record, a bulk status update and a filtered list query. Each method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.HostComputer;
import java.util.List;
import java.util.Map;

public interface IHostComputerProvider extends DubboBaseInterface<HostComputer> {

    String save(HostComputer entity) throws DubboProviderException;
    boolean update(HostComputer entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    HostComputer findById(String id) throws DubboProviderException;
    List<HostComputer> findAll() throws DubboProviderException;
    List<HostComputer> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkIp(HostComputer hp) throws DubboProviderException;
    boolean checkName(HostComputer hp) throws DubboProviderException;
    /**
     * Takes all target ids packed into one String rather than a List, so callers and the
     * implementation must agree on how the ids are joined. The result maps String to String.
     */
    Map<String,String> updateComputerOpenStatus(String ids) throws DubboProviderException;
    /**
     * Takes the same Map<String, Object> filter shape as findByMap and returns a List of
     * HostComputer.
     */
    List<HostComputer> findByMap_DeployType_In(Map<String,Object> map) throws DubboProviderException;
}

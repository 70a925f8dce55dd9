/*
 * Declares the operations for MonitorType records. Save returns a String, update and deleteById
 * return booleans, records are looked up by id, in full, by filter map or by page, and there is a
 * name check. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.MonitorType;
import java.util.List;
import java.util.Map;

public interface IMonitorTypeProvider extends DubboBaseInterface<MonitorType> {

    String save(MonitorType entity) throws DubboProviderException;
    boolean update(MonitorType entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    MonitorType findById(String id) throws DubboProviderException;
    List<MonitorType> findAll() throws DubboProviderException;
    List<MonitorType> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the whole MonitorType rather than a bare name, so any of its fields can be consulted.
     */
    boolean checkName(MonitorType monitorType) throws DubboProviderException;
}

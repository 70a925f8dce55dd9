/*
 * Declares the operations for MonitorPointHadoopInfo records: the String-keyed save, update,
 * delete and lookup set, each declaring DubboProviderException, and one String-returning method
 * that takes an ip and a port.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.MonitorPointHadoopInfo;
import java.util.List;
import java.util.Map;

public interface IMonitorPointHadoopInfoProvider extends DubboBaseInterface<MonitorPointHadoopInfo> {

    String save(MonitorPointHadoopInfo entity) throws DubboProviderException;
    boolean update(MonitorPointHadoopInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    MonitorPointHadoopInfo findById(String id) throws DubboProviderException;
    List<MonitorPointHadoopInfo> findAll() throws DubboProviderException;
    List<MonitorPointHadoopInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Declares no checked exception, so callers are not forced to catch DubboProviderException
     * here as they are for the other methods. The port is passed as a String.
     */
    String extractMonitorData(String ip, String port);
}

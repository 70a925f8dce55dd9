/*
 * Declares the operations for MonitorPointKafkaInfo records: the String-keyed save, update, delete
 * and lookup set, each declaring DubboProviderException, and one String-returning method that
 * takes an ip and a port.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.MonitorPointKafkaInfo;
import java.util.List;
import java.util.Map;

public interface IMonitorPointKafkaInfoProvider extends DubboBaseInterface<MonitorPointKafkaInfo> {

    String save(MonitorPointKafkaInfo entity) throws DubboProviderException;
    boolean update(MonitorPointKafkaInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    MonitorPointKafkaInfo findById(String id) throws DubboProviderException;
    List<MonitorPointKafkaInfo> findAll() throws DubboProviderException;
    List<MonitorPointKafkaInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Declares no checked exception, unlike the storage methods above. Ip and port both arrive as
     * Strings and the result is a String.
     */
    String extractMonitorData(String ip, String port);
}

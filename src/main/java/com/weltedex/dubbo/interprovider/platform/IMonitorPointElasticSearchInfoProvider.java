/*
 * Declares the operations for MonitorPointElasticSearchInfo records: String-keyed storage and
 * lookup, plus two String-returning methods driven by an ip and a port. The storage and lookup
 * methods declare DubboProviderException; the two extra methods declare no checked exception.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.MonitorPointElasticSearchInfo;
import java.util.List;
import java.util.Map;

public interface IMonitorPointElasticSearchInfoProvider extends DubboBaseInterface<MonitorPointElasticSearchInfo> {

    String save(MonitorPointElasticSearchInfo entity) throws DubboProviderException;
    boolean update(MonitorPointElasticSearchInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    MonitorPointElasticSearchInfo findById(String id) throws DubboProviderException;
    List<MonitorPointElasticSearchInfo> findAll() throws DubboProviderException;
    List<MonitorPointElasticSearchInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Both ip and port are Strings, so the port is passed in text form; the result is also a
     * String.
     */
    String extractMonitorData(String ip, String port);
    /**
     * Takes a MonitorPointElasticSearchInfo alongside the same ip and port pair and returns a
     * String.
     */
    String buildClusterInfo(MonitorPointElasticSearchInfo monitorDataPoint, String ip, String port);
}

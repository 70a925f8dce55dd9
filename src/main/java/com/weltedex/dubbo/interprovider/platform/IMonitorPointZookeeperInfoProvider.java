/*
 * Declares the operations for MonitorPointZookeeperInfo records: the String-keyed save, update,
 * delete and lookup set, each declaring DubboProviderException, and one String-returning method
 * that takes an ip and a port.
 */
package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.platform.MonitorPointZookeeperInfo;
import java.util.List;
import java.util.Map;

public interface IMonitorPointZookeeperInfoProvider extends DubboBaseInterface<MonitorPointZookeeperInfo> {

    String save(MonitorPointZookeeperInfo entity) throws DubboProviderException;
    boolean update(MonitorPointZookeeperInfo entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    MonitorPointZookeeperInfo findById(String id) throws DubboProviderException;
    List<MonitorPointZookeeperInfo> findAll() throws DubboProviderException;
    List<MonitorPointZookeeperInfo> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Declares no checked exception, so callers need no catch for DubboProviderException here. Ip
     * and port both arrive as Strings and the result is a String.
     */
    String extractMonitorData(String ip, String port);
}

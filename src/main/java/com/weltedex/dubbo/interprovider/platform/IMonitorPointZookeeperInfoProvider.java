package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MonitorPointZookeeperInfo;

public interface IMonitorPointZookeeperInfoProvider extends DubboBaseInterface<MonitorPointZookeeperInfo> {

    String extractMonitorData(String ip, String port);
}

package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MonitorPointKafkaInfo;

public interface IMonitorPointKafkaInfoProvider extends DubboBaseInterface<MonitorPointKafkaInfo> {

    String extractMonitorData(String ip, String port);
}

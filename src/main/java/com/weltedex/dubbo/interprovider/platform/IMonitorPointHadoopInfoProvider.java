package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MonitorPointHadoopInfo;

public interface IMonitorPointHadoopInfoProvider extends DubboBaseInterface<MonitorPointHadoopInfo> {

    String extractMonitorData(String ip, String port);
}

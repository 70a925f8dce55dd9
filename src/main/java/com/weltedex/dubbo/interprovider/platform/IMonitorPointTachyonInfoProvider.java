package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MonitorPointTachyonInfo;

public interface IMonitorPointTachyonInfoProvider extends DubboBaseInterface<MonitorPointTachyonInfo> {

    String extractMonitorData(String ip, String port);
}

package com.weltedex.dubbo.interprovider.platform;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.platform.MonitorPointElasticSearchInfo;

public interface IMonitorPointElasticSearchInfoProvider extends DubboBaseInterface<MonitorPointElasticSearchInfo> {

    String extractMonitorData(String ip, String port);
    String buildClusterInfo(MonitorPointElasticSearchInfo monitorDataPoint, String ip, String port);
}

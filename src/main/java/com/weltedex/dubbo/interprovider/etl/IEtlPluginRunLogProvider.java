package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlPluginRunLog;

public interface IEtlPluginRunLogProvider extends DubboBaseInterface<EtlPluginRunLog> {
}

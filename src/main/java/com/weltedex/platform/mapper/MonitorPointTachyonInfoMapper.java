package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MonitorPointTachyonInfo;

/**
 * 收集Tachyon日志信息持久化接口
 */
public interface MonitorPointTachyonInfoMapper  extends BaseInterfaceMapper<MonitorPointTachyonInfo> {
}

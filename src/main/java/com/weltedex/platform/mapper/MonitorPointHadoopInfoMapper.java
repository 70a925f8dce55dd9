package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MonitorPointHadoopInfo;

/**
 * 收集hadoop日志信息持久化接口
 */
public interface MonitorPointHadoopInfoMapper extends BaseInterfaceMapper<MonitorPointHadoopInfo>{
}

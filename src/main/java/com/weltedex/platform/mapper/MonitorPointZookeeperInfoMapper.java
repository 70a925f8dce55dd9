package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MonitorPointZookeeperInfo;

/**
 * 收集zookeeper日志信息持久化接口
 */
public interface MonitorPointZookeeperInfoMapper extends BaseInterfaceMapper<MonitorPointZookeeperInfo>{
}

package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MonitorPointKafkaInfo;

/**
 * 收集Kafka日志信息持久化接口
 */
public interface MonitorPointKafkaInfoMapper extends BaseInterfaceMapper<MonitorPointKafkaInfo>{
}

package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MonitorType;

/**
 * 监控平台类型持久化接口
 */
public interface MonitorTypeMapper extends BaseInterfaceMapper<MonitorType> {
}

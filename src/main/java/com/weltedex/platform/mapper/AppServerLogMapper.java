package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.AppServerLog;

/**app日志持久化接口层*/
public interface AppServerLogMapper extends BaseInterfaceMapper<AppServerLog> {
}

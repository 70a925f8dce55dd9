package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.AppOperationLog;

/**app操作持久化接口*/
public interface AppOperationLogMapper extends BaseInterfaceMapper<AppOperationLog> {
}

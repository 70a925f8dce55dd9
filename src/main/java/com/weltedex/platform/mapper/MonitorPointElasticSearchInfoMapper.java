package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MonitorPointElasticSearchInfo;

/**
 * 收集Elasticsearch日志信息持久化接口
 */
public interface MonitorPointElasticSearchInfoMapper extends BaseInterfaceMapper<MonitorPointElasticSearchInfo>{
}

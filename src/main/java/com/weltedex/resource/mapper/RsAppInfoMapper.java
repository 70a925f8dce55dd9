/*
 * Data access for RsAppInfo: the base mapper plus one list query, queryAppList, driven by a
 * condition map.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsAppInfo;

import java.util.List;
import java.util.Map;

public interface RsAppInfoMapper extends BaseInterfaceMapper<RsAppInfo> {

    List<RsAppInfo> queryAppList(Map<String, Object> condition);
}

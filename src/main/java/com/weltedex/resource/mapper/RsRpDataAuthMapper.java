/*
 * Data access for RsRpDataAuth: the base mapper plus two list queries, one driven by a condition
 * map and one, findInvalidData, taking no parameters.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsRpDataAuth;

import java.util.List;
import java.util.Map;

public interface RsRpDataAuthMapper extends BaseInterfaceMapper<RsRpDataAuth> {
    /**
     * 获取发布数据权限列表
     * @param condition
     * @return
     */
    List<RsRpDataAuth> findPublishColumnList(Map<String, Object> condition);

    /**
     * 获取失效的数据
     */
    List<RsRpDataAuth> findInvalidData();
}

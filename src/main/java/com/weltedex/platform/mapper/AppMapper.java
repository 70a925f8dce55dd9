/*
 * MyBatis mapper for app records, adding a lookup by user id and a parameterless findApps list
 * query.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.App;

import java.util.List;

public interface AppMapper extends BaseInterfaceMapper<App> {

    /**
     * 注释:通过用户id查询app
     */
    List<App> findByUserId(String userId);

    List<App> findApps();
    
}

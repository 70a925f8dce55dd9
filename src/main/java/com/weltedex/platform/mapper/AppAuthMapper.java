/*
 * MyBatis mapper for app authorization records. Its one extra query binds appCode and userName by
 * @Param and returns an int count.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.AppAuth;

import org.apache.ibatis.annotations.Param;

public interface AppAuthMapper extends BaseInterfaceMapper<AppAuth> {
    /**
     * 注释:app授权
     */
    int authByAppCodeAndUserName(@Param("appCode") String appCode, @Param("userName") String userName);
}

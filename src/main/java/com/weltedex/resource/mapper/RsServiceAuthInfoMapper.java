/*
 * Data access for RsServiceAuthInfo; checkAuthInfo binds clientId, sId and a string dateTime as
 * named MyBatis parameters and returns one record.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceAuthInfo;

import org.apache.ibatis.annotations.Param;

public interface RsServiceAuthInfoMapper extends BaseInterfaceMapper<RsServiceAuthInfo> {
    RsServiceAuthInfo checkAuthInfo(@Param("clientId")String clientId, @Param("sId")String sId, @Param("dateTime")String dateTime);
}

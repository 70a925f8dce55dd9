/*
 * Data access for RsServiceInfo with three catalog-keyed list queries whose arguments are bound by
 * name: getServiceByCatalog by catalog alone, getServiceByAuth adding a clientId, and
 * getFavoriteServiceByCatalog adding a userId.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RsServiceInfoMapper extends BaseInterfaceMapper<RsServiceInfo> {
    List<RsServiceInfo> getServiceByCatalog(@Param("catalogId") String catalogId);

    List<RsServiceInfo> getServiceByAuth(@Param("clientId") String clientId, @Param("catalogId") String catalogId);

    List<RsServiceInfo> getFavoriteServiceByCatalog(@Param("catalogId") String catalogId, @Param("userId") String userId);
}

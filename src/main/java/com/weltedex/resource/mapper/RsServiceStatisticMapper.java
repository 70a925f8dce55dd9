/*
 * Data access for RsServiceStatistic; getStatisticsByMonth takes serviceId, startDate and endDate,
 * all plain strings bound by name, and returns rows as String-to-String maps rather than entity
 * objects.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsServiceStatistic;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface RsServiceStatisticMapper extends BaseInterfaceMapper<RsServiceStatistic> {
    List<Map<String, String>> getStatisticsByMonth(@Param("serviceId") String serviceId,
                                                   @Param("startDate") String startDate,
                                                   @Param("endDate") String endDate);
}

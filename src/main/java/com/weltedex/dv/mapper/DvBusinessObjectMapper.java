/*
 * MyBatis mapper for DvBusinessObject records, adding one query to the inherited base operations
 * that returns rows as column-keyed maps.
 */
package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvBusinessObject;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * @ClassName: DvBusinessObjectMapper
 * @Description: 工作区表
 */
public interface DvBusinessObjectMapper extends BaseInterfaceMapper<DvBusinessObject> {
    /**
     * Filtered by orgId, which is bound under that name for the mapped SQL.
     */
    List<Map<String, Object>> getBusinessObjectList(@Param("orgId") String orgId);
}

/*
 * Mapper for DvBusinessObjectSub records; beyond the base operations it deletes by business id,
 * finds the single record for a business object id, and runs getSourceName.
 */
package com.weltedex.dv.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dv.DvBusinessObjectSub;

/**
 * @ClassName: DvBusinessObjectSubMapper
 * @Description: 工作簿表
 */
public interface DvBusinessObjectSubMapper extends BaseInterfaceMapper<DvBusinessObjectSub> {
    void deleteByBusinId(String businessId);

    DvBusinessObjectSub findByBusinessObjId(String id);

    DvBusinessObjectSub getSourceName(DvBusinessObjectSub dv);
}

/*
 * Data access for RsDcRelationDetail records, adding nothing beyond the inherited base mapper
 * operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDcRelationDetail;

public interface RsDcRelationDetailMapper extends BaseInterfaceMapper<RsDcRelationDetail> {
}

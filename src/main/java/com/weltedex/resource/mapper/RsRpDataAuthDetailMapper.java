/*
 * Data access for RsRpDataAuthDetail records, adding nothing beyond the inherited base mapper
 * operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsRpDataAuthDetail;

public interface RsRpDataAuthDetailMapper extends BaseInterfaceMapper<RsRpDataAuthDetail> {
}

/*
 * Data access for RsDcShipDetail, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDcShipDetail;

public interface RsDcShipDetailMapper extends BaseInterfaceMapper<RsDcShipDetail> {
}

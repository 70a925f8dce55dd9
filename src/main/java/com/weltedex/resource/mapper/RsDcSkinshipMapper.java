/*
 * Data access for RsDcSkinship, relying only on inherited base mapper operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsDcSkinship;

public interface RsDcSkinshipMapper extends BaseInterfaceMapper<RsDcSkinship> {
}

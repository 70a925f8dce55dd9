/*
 * Data access for RsUserFavoriteService records, adding nothing beyond the inherited base mapper
 * operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsUserFavoriteService;

public interface RsUserFavoriteServiceMapper extends BaseInterfaceMapper<RsUserFavoriteService> {
}

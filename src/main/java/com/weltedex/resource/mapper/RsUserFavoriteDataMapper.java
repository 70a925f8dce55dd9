/*
 * Data access for RsUserFavoriteData records, adding nothing beyond the inherited base mapper
 * operations.
 */
package com.weltedex.resource.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.resource.RsUserFavoriteData;

public interface RsUserFavoriteDataMapper extends BaseInterfaceMapper<RsUserFavoriteData> {
}

package com.weltedex.common.framework.mapper;

import com.weltedex.common.framework.domain.TrackableEntity;

/**
 * The generic mapper of every module; its statements are those of com.weltedex.db.mapper.BaseInterfaceMapper.
 */
public interface BaseInterfaceMapper<Entity extends TrackableEntity> extends com.weltedex.db.mapper.BaseInterfaceMapper<Entity> {
}

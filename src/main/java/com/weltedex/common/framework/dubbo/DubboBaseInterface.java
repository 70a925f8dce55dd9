package com.weltedex.common.framework.dubbo;

import com.weltedex.common.framework.domain.TrackableEntity;

/**
 * The base Dubbo interface every I*Provider extends, for its entity type. Each I*Provider declares its own CRUD
 * methods (save, update, deleteById, findById, findAll, findByMap, findByPage) with its entity type: Dubbo's
 * telnet invoke looks only at an interface's own methods, and an inherited generic save would leave a bridge
 * method beside it that makes every call ambiguous.
 */
public interface DubboBaseInterface<Entity extends TrackableEntity> {
}

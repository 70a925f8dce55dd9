package com.weltedex.common.framework.dubbo;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.domain.TrackableEntity;
import com.weltedex.db.provider.IBaseProvider;

/**
 * The base Dubbo interface every I*Provider extends: the CRUD of IBaseProvider plus a single delete.
 */
public interface DubboBaseInterface<Entity extends TrackableEntity> extends IBaseProvider<Entity> {

    boolean deleteById(String id) throws DubboProviderException;
}

/*
 * Lets a provider satisfy BaseProviderImpl's getMapper with its module mapper, which works because
 * that mapper type extends the db mapper type. It also adds deleteById, which logs any failure and
 * rethrows it as the checked DubboProviderException.
 */
package com.weltedex.common.framework.dubbo.impl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.domain.TrackableEntity;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.provider.BaseProviderImpl;

/**
 * Base of the Dubbo providers: the CRUD of BaseProviderImpl over the mapper that getBaseInterfaceMapper names.
 */
public abstract class DubboBaseInterfaceImpl<Entity extends TrackableEntity> extends BaseProviderImpl<Entity>
        implements DubboBaseInterface<Entity> {

    public abstract BaseInterfaceMapper<Entity> getBaseInterfaceMapper();

    @Override
    public com.weltedex.db.mapper.BaseInterfaceMapper<Entity> getMapper() {
        return getBaseInterfaceMapper();
    }

    /**
     * Returns the mapper's own result for the delete; any exception, runtime ones included, is
     * logged and wrapped with its message kept.
     */
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            return getBaseInterfaceMapper().deleteById(id);
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}

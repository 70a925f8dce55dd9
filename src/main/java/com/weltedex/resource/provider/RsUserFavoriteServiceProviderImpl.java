/*
 * Exposes user favourite service records as a Dubbo provider. All behaviour comes from the generic
 * base class, which reaches storage only through the injected favourite-service mapper.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsUserFavoriteServiceProvider;
import com.weltedex.entity.resource.RsUserFavoriteService;
import com.weltedex.resource.mapper.RsUserFavoriteServiceMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * <p>
 * Title: 用户收藏的服务--接口实现类
 * </p>
 */
public class RsUserFavoriteServiceProviderImpl extends DubboBaseInterfaceImpl<RsUserFavoriteService> implements IRsUserFavoriteServiceProvider{
    @Autowired
    @Qualifier("rsUserFavoriteServiceMapper")
    private RsUserFavoriteServiceMapper rsUserFavoriteServiceMapper;
    
    /**
     * Supplies the mapper that the base class uses for every generic operation.
     */
    @Override
    public BaseInterfaceMapper<RsUserFavoriteService> getBaseInterfaceMapper() {
        return this.rsUserFavoriteServiceMapper;
    }
}

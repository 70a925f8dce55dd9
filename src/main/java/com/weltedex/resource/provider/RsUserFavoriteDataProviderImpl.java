/*
 * Exposes user favourite data records as a Dubbo provider. All behaviour comes from the generic
 * base class, which works through the injected favourite-data mapper.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsUserFavoriteDataProvider;
import com.weltedex.entity.resource.RsUserFavoriteData;
import com.weltedex.resource.mapper.RsUserFavoriteDataMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * <p>
 * Title: 用户收藏的数据--接口实现类
 * </p>
 */
public class RsUserFavoriteDataProviderImpl extends DubboBaseInterfaceImpl<RsUserFavoriteData> implements IRsUserFavoriteDataProvider{
    @Autowired
    @Qualifier("rsUserFavoriteDataMapper")
    private RsUserFavoriteDataMapper rsUserFavoriteDataMapper;
    
    /**
     * Gives the base class the mapper it needs for its generic record operations.
     */
    @Override
    public BaseInterfaceMapper<RsUserFavoriteData> getBaseInterfaceMapper() {
        return this.rsUserFavoriteDataMapper;
    }
}

package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsUserFavoriteData;

public interface IRsUserFavoriteDataProvider extends DubboBaseInterface<RsUserFavoriteData> {
}

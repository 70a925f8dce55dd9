package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDgItemTarget;
import java.util.List;
import java.util.Map;

public interface IRsDgItemTargetProvider extends DubboBaseInterface<RsDgItemTarget> {

    List<RsDgItemTarget> findPublishItem(Map<String, Object> map) throws DubboProviderException;
    List<RsDgItemTarget> findFavoriteItem(Map<String, Object> map) throws DubboProviderException;
}

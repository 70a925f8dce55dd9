package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.QueryEntry;
import com.weltedex.entity.resource.RsDcRelation;
import java.util.Map;

public interface IRsDcRelationProvider extends DubboBaseInterface<RsDcRelation> {

    Map<String, Object> queryInfo(Map<String, Object> map);
    Map<String, Object> queryRelationData(Map<String, String> dsmap, QueryEntry queryEntry, Map<String, Object> resultMap) throws DubboProviderException;
}

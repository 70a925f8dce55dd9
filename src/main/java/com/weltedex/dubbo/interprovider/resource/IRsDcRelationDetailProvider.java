package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDcRelationDetail;

public interface IRsDcRelationDetailProvider extends DubboBaseInterface<RsDcRelationDetail> {
}

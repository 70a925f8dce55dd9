package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsServiceColumns;
import java.util.List;

public interface IRsServiceColumnsProvider extends DubboBaseInterface<RsServiceColumns> {

    List<RsServiceColumns> getServiceColumns(String id);
}

package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvBusinessObjectPublish;

public interface IDvBusinessObjectPublishProvider extends DubboBaseInterface<DvBusinessObjectPublish> {

    boolean savebusiInfo(DvBusinessObjectPublish dvBusinessObjectPublish) throws DubboProviderException;
}

/*
 * Service for data-authorisation detail rows; it contributes nothing beyond handing its mapper to
 * the inherited base implementation.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthDetailProvider;
import com.weltedex.entity.resource.RsRpDataAuthDetail;
import com.weltedex.resource.mapper.RsRpDataAuthDetailMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *  数据授权明细Service方法实现类
 */

public class RsRpDataAuthDetailProviderImpl
        extends DubboBaseInterfaceImpl<RsRpDataAuthDetail>
        implements IRsRpDataAuthDetailProvider{
    @Autowired
    @Qualifier("rsRpDataAuthDetailMapper")
    private RsRpDataAuthDetailMapper rsRpDataAuthDetailMapper;

    /**
     * Returns the injected mapper, which is the only thing this class provides to the base
     * implementation.
     */
    @Override
    public BaseInterfaceMapper<RsRpDataAuthDetail> getBaseInterfaceMapper() {
        return rsRpDataAuthDetailMapper;
    }

}

/*
 * Service for data-integrity comparison-rule detail rows; it has no logic of its own beyond giving
 * the inherited base implementation its mapper.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDiCompareDetailProvider;
import com.weltedex.entity.resource.RsDiCompareDetail;
import com.weltedex.resource.mapper.RsDiCompareDetailMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *  数据完整性比对规则关系 serviceImpl</p>
 */
public class RsDiCompareDetailProviderImpl
        extends DubboBaseInterfaceImpl<RsDiCompareDetail>
        implements IRsDiCompareDetailProvider {
    @Autowired
    @Qualifier("rsDiCompareDetailMapper")
    private RsDiCompareDetailMapper rsDiCompareDetailMapper;

    /**
     * Returns the injected detail mapper, which is the only thing this class adds to the base
     * implementation.
     */
    @Override
    public BaseInterfaceMapper<RsDiCompareDetail> getBaseInterfaceMapper() {
        return rsDiCompareDetailMapper;
    }
}

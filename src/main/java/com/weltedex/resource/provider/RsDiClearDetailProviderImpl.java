/*
 * Service for data-integrity clearing-rule detail rows; it adds no logic of its own and only
 * supplies its mapper to the inherited base implementation.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDiClearDetailProvider;
import com.weltedex.entity.resource.RsDiClearDetail;
import com.weltedex.resource.mapper.RsDiClearDetailMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 数据完整性清洗规则关系 serviceImpl</p>
 */
public class RsDiClearDetailProviderImpl
        extends DubboBaseInterfaceImpl<RsDiClearDetail>
        implements IRsDiClearDetailProvider {
    @Autowired
    @Qualifier("rsDiClearDetailMapper")
    private RsDiClearDetailMapper rsDiClearDetailMapper;

    /**
     * Returns the injected mapper, which is the only thing this class contributes to the base
     * implementation.
     */
    @Override
    public BaseInterfaceMapper<RsDiClearDetail> getBaseInterfaceMapper() {
        return rsDiClearDetailMapper;
    }
}

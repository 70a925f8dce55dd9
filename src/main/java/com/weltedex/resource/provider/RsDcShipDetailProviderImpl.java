/*
 * Exposes ship detail rows through the generic provider base class. The only code here supplies
 * rsDcShipDetailMapper to that base.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDcShipDetailProvider;
import com.weltedex.entity.resource.RsDcShipDetail;
import com.weltedex.resource.mapper.RsDcShipDetailMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDcShipDetailProviderImpl extends DubboBaseInterfaceImpl<RsDcShipDetail> implements
        IRsDcShipDetailProvider {

    @Autowired
    @Qualifier("rsDcShipDetailMapper")
    private RsDcShipDetailMapper rsDcShipDetailMapper;

    @Override
    public BaseInterfaceMapper<RsDcShipDetail> getBaseInterfaceMapper() {
        // All inherited operations use this mapper. RsDcItemProviderImpl also deletes these rows
        // by kinshipId.
        return rsDcShipDetailMapper;
    }
}

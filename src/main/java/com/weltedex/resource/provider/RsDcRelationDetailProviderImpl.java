/*
 * Exposes relation detail rows through the generic provider base class. The only code here hands
 * rsDcRelationDetailMapper to that base.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDcRelationDetailProvider;
import com.weltedex.entity.resource.RsDcRelationDetail;
import com.weltedex.resource.mapper.RsDcRelationDetailMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDcRelationDetailProviderImpl extends DubboBaseInterfaceImpl<RsDcRelationDetail>
        implements IRsDcRelationDetailProvider {

    @Autowired
    @Qualifier("rsDcRelationDetailMapper")
    private RsDcRelationDetailMapper rsDcRelationDetailMapper;

    @Override
    public BaseInterfaceMapper<RsDcRelationDetail> getBaseInterfaceMapper() {
        // Every operation this provider offers runs against this mapper.
        return rsDcRelationDetailMapper;
    }
}

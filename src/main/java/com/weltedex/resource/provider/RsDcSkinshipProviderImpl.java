/*
 * Exposes kinship records through the generic provider base class. The only code here supplies
 * rsDcSkinshipMapper to that base.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDcSkinshipProvider;
import com.weltedex.entity.resource.RsDcSkinship;
import com.weltedex.resource.mapper.RsDcSkinshipMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDcSkinshipProviderImpl extends DubboBaseInterfaceImpl<RsDcSkinship> implements IRsDcSkinshipProvider {

    @Autowired
    @Qualifier("rsDcSkinshipMapper")
    private RsDcSkinshipMapper rsDcSkinshipMapper;

    @Override
    public BaseInterfaceMapper<RsDcSkinship> getBaseInterfaceMapper() {
        // All inherited operations use this mapper. Item deletion finds these records by
        // masterItemId.
        return rsDcSkinshipMapper;
    }
}

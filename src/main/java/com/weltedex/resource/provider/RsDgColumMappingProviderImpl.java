/*
 * Exposes column-mapping records through the inherited provider base; its generic type and
 * getBaseInterfaceMapper tie it to the column-mapping mapper, and it adds no behaviour of its own.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDgColumMappingProvider;
import com.weltedex.entity.resource.RsDgColumMapping;
import com.weltedex.resource.mapper.RsDgColumMappingMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDgColumMappingProviderImpl extends DubboBaseInterfaceImpl<RsDgColumMapping> implements IRsDgColumMappingProvider {

    @Autowired
    @Qualifier("rsDgColumMappingMapper")
    private RsDgColumMappingMapper rsDgColumMappingMapper;

    public BaseInterfaceMapper<RsDgColumMapping> getBaseInterfaceMapper() {
        return rsDgColumMappingMapper;
    }

}

/*
 * Serves resource-application detail rows, with RsRpResourceAppDetailMapper backing the inherited
 * base operations and the item-id lookup.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsRpResourceAppDetailProvider;
import com.weltedex.entity.resource.RsRpResourceAppDetail;
import com.weltedex.resource.mapper.RsRpResourceAppDetailMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 资源应用申请明细表
 *
 */
public class RsRpResourceAppDetailProviderImpl extends DubboBaseInterfaceImpl<RsRpResourceAppDetail> implements IRsRpResourceAppDetailProvider {

    @Autowired
    @Qualifier(value = "rsRpResourceAppDetailMapper")
    private RsRpResourceAppDetailMapper rsRpResourceAppDetailMapper;

    public BaseInterfaceMapper<RsRpResourceAppDetail> getBaseInterfaceMapper() {
        return rsRpResourceAppDetailMapper;
    }

    /**
     * Hands the filter map straight to the mapper; unlike the other provider methods here,
     * failures are not wrapped in DubboProviderException.
     */
    public List<RsRpResourceAppDetail> findByItemId(Map<String, Object> map) {
        return rsRpResourceAppDetailMapper.findByItemId(map);
    }

}

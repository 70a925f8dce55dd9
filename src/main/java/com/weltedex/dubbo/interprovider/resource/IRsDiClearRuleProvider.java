package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDiClearRule;

public interface IRsDiClearRuleProvider extends DubboBaseInterface<RsDiClearRule> {

    String saveRuleAndDetail(RsDiClearRule rsDiClearRule) throws DubboProviderException;
    boolean updateRuleAndDetail(RsDiClearRule rsDiClearRule) throws DubboProviderException;
}

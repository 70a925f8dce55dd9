package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDiCompareDetail;
import com.weltedex.entity.resource.RsDiCompareRule;
import java.util.List;

public interface IRsDiCompareRuleProvider extends DubboBaseInterface<RsDiCompareRule> {

    String saveRuleAndDetail(RsDiCompareRule rsDiCompareRule) throws DubboProviderException;
    String updateRuleAndDetail(RsDiCompareRule rsDiCompareRule) throws DubboProviderException;
    List<RsDiCompareDetail> getRelationShip(String id);
}

package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgRuleManager;
import java.util.List;
import java.util.Map;

public interface IDgRuleManagerProvider extends DubboBaseInterface<DgRuleManager> {

    boolean checkName(String name) throws DubboProviderException;
    List<Map<String, String>> getBasicRuleList() throws DubboProviderException;
}

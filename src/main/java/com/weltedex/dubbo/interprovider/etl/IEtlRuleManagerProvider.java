package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlRuleManager;
import java.util.List;
import java.util.Map;

public interface IEtlRuleManagerProvider extends DubboBaseInterface<EtlRuleManager> {

    boolean checkName(EtlRuleManager etlRuleManager) throws DubboProviderException;
    List<Map<String, String>> getBasicRuleList() throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dg.DgServerSummary;

public interface IDgServerSummaryProvider extends DubboBaseInterface<DgServerSummary> {

    String saveServer(String wfId, String url) throws DubboProviderException;
    String updateStartByIds(String ids) throws DubboProviderException;
    String updateStopByIds(String ids) throws DubboProviderException;
}

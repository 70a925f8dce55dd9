package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.etl.EtlServerSummary;

public interface IEtlServerSummaryProvider extends DubboBaseInterface<EtlServerSummary> {

    String saveServer(String ids, String url) throws DubboProviderException;
    String updateStartByIds(String ids) throws DubboProviderException;
    String updateStopByIds(String ids) throws DubboProviderException;
}

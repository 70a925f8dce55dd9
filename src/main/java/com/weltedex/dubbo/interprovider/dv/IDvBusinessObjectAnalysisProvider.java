package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DataParam;
import com.weltedex.entity.dv.DvBusinessObjectAnalysis;
import com.weltedex.entity.dv.ExecuteParams;
import com.weltedex.entity.dv.ExecuteResult;

public interface IDvBusinessObjectAnalysisProvider extends DubboBaseInterface<DvBusinessObjectAnalysis> {

    ExecuteResult execute(ExecuteParams executeParams) throws DubboProviderException;
    DataParam getDataParam(String businessId);
}

package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvImageDetail;
import java.util.List;
import java.util.Map;

public interface IDvImageDetailProvider extends DubboBaseInterface<DvImageDetail> {

    List getCommonChartInfo() throws DubboProviderException;
    Map<String,Object> getAllChartInfo() throws DubboProviderException;
}

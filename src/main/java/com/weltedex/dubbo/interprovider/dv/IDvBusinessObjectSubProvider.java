package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.ColumnsAnalysis;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import java.util.List;

public interface IDvBusinessObjectSubProvider extends DubboBaseInterface<DvBusinessObjectSub> {

    DvBusinessObjectSub getSourceName(String businessId) throws DubboProviderException;
    List<ColumnsAnalysis> getColumns(String businessSubId) throws DubboProviderException;
}

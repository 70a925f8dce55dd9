package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DimAndMets;
import com.weltedex.entity.dv.DvDimensionMetric;
import java.util.List;

public interface IDvDimensionMetricProvider extends DubboBaseInterface<DvDimensionMetric> {

    boolean validate(DvDimensionMetric entity) throws DubboProviderException;
    boolean saveBatch(List<DvDimensionMetric> list) throws DubboProviderException;
    DimAndMets getDimAndMets(DvDimensionMetric dvDimensionMetric) throws DubboProviderException;
    List<String> getDataByColumn(DvDimensionMetric dvDimensionMetric) throws DubboProviderException;
}

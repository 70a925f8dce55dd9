/*
 * Declares the service contract for DvDimensionMetric records. It has the usual save, update,
 * delete, lookup, list, filter and page operations. It also has a check and a batch save, and it
 * derives a DimAndMets value and a list of column values from a DvDimensionMetric argument. Each
 * operation declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DimAndMets;
import com.weltedex.entity.dv.DvDimensionMetric;
import java.util.List;
import java.util.Map;

public interface IDvDimensionMetricProvider extends DubboBaseInterface<DvDimensionMetric> {

    String save(DvDimensionMetric entity) throws DubboProviderException;
    boolean update(DvDimensionMetric entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvDimensionMetric findById(String id) throws DubboProviderException;
    List<DvDimensionMetric> findAll() throws DubboProviderException;
    List<DvDimensionMetric> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Answers a yes/no check on an entity passed in whole, before or apart from save and update.
     */
    boolean validate(DvDimensionMetric entity) throws DubboProviderException;
    /**
     * Takes the whole list in one call and reports a single boolean for the batch, not one result
     * per element.
     */
    boolean saveBatch(List<DvDimensionMetric> list) throws DubboProviderException;
    /**
     * Builds its DimAndMets result from a DvDimensionMetric passed as the query argument rather
     * than from an id.
     */
    DimAndMets getDimAndMets(DvDimensionMetric dvDimensionMetric) throws DubboProviderException;
    /**
     * Returns plain strings, with no entity wrapping, for the column described by the argument.
     */
    List<String> getDataByColumn(DvDimensionMetric dvDimensionMetric) throws DubboProviderException;
}

/*
 * Declares the contract for DvBusinessObjectAnalysis records over DubboBaseInterface typed to
 * DvBusinessObjectAnalysis, with save, update, delete, lookups, map-filtered and paged queries. It
 * adds an execution call that takes ExecuteParams and returns an ExecuteResult, and a DataParam
 * lookup keyed by a business id string.
 */
package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dv.DataParam;
import com.weltedex.entity.dv.DvBusinessObjectAnalysis;
import com.weltedex.entity.dv.ExecuteParams;
import com.weltedex.entity.dv.ExecuteResult;
import java.util.List;
import java.util.Map;

public interface IDvBusinessObjectAnalysisProvider extends DubboBaseInterface<DvBusinessObjectAnalysis> {

    String save(DvBusinessObjectAnalysis entity) throws DubboProviderException;
    boolean update(DvBusinessObjectAnalysis entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DvBusinessObjectAnalysis findById(String id) throws DubboProviderException;
    List<DvBusinessObjectAnalysis> findAll() throws DubboProviderException;
    List<DvBusinessObjectAnalysis> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Wraps both its input and its output in dedicated types, so changing what an execution
     * carries means changing ExecuteParams or ExecuteResult rather than this signature.
     */
    ExecuteResult execute(ExecuteParams executeParams) throws DubboProviderException;
    /**
     * Is the only method here that declares no exception.
     */
    DataParam getDataParam(String businessId);
}

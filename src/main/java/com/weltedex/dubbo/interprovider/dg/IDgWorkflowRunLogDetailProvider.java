/*
 * Declares the contract for DgWorkflowRunLogDetail records over DubboBaseInterface typed to
 * DgWorkflowRunLogDetail, limited to save returning a String, update and deleteById returning
 * booleans, lookup by id, full listing, map-filtered listing and paged results. Every method
 * declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgWorkflowRunLogDetail;
import java.util.List;
import java.util.Map;

public interface IDgWorkflowRunLogDetailProvider extends DubboBaseInterface<DgWorkflowRunLogDetail> {

    String save(DgWorkflowRunLogDetail entity) throws DubboProviderException;
    boolean update(DgWorkflowRunLogDetail entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgWorkflowRunLogDetail findById(String id) throws DubboProviderException;
    List<DgWorkflowRunLogDetail> findAll() throws DubboProviderException;
    List<DgWorkflowRunLogDetail> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

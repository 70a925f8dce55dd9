/*
 * Declares the contract for DgWorkflowCategory records over DubboBaseInterface typed to
 * DgWorkflowCategory, with save, update, delete, lookups, map-filtered and paged queries, plus a
 * name check. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgWorkflowCategory;
import java.util.List;
import java.util.Map;

public interface IDgWorkflowCategoryProvider extends DubboBaseInterface<DgWorkflowCategory> {

    String save(DgWorkflowCategory entity) throws DubboProviderException;
    boolean update(DgWorkflowCategory entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgWorkflowCategory findById(String id) throws DubboProviderException;
    List<DgWorkflowCategory> findAll() throws DubboProviderException;
    List<DgWorkflowCategory> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the name as a bare String, so nothing else about a category reaches the check.
     */
    boolean checkName(String name) throws DubboProviderException;
}

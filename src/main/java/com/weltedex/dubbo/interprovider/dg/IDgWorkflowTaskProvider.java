/*
 * Declares the contract for DgWorkflowTask records over DubboBaseInterface typed to
 * DgWorkflowTask, with save, update, delete, lookups, map-filtered and paged queries. It adds
 * paired start and stop updates and a name check on a bare String. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgWorkflowTask;
import java.util.List;
import java.util.Map;

public interface IDgWorkflowTaskProvider extends DubboBaseInterface<DgWorkflowTask> {

    String save(DgWorkflowTask entity) throws DubboProviderException;
    boolean update(DgWorkflowTask entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgWorkflowTask findById(String id) throws DubboProviderException;
    List<DgWorkflowTask> findAll() throws DubboProviderException;
    List<DgWorkflowTask> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the ids as one String and returns a single boolean, as updateStop below does, so the
     * caller cannot tell from the result which id failed.
     */
    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    boolean checkName(String name) throws DubboProviderException;
}

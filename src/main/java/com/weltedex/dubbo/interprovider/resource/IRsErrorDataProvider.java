/*
 * Declares the Dubbo provider contract for DgWorkflowErrordataLog, an entity from the dg package
 * rather than resource. It covers the usual save, update, delete and find methods, each of which
 * may throw DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import java.util.List;
import java.util.Map;

public interface IRsErrorDataProvider extends DubboBaseInterface<DgWorkflowErrordataLog> {

    String save(DgWorkflowErrordataLog entity) throws DubboProviderException;
    boolean update(DgWorkflowErrordataLog entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgWorkflowErrordataLog findById(String id) throws DubboProviderException;
    List<DgWorkflowErrordataLog> findAll() throws DubboProviderException;
    List<DgWorkflowErrordataLog> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes a single DgWorkflowErrordataLog, not a list, and returns a String.
     */
    String createBatch(DgWorkflowErrordataLog log) throws DubboProviderException;
}

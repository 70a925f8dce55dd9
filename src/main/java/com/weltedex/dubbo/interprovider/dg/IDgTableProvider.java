/*
 * Declares the contract for DgTable records over DubboBaseInterface typed to DgTable, with save,
 * update, delete, lookups, map-filtered and paged queries. It adds a batch save driven by one
 * DgTable and a sync keyed by id. Every method declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.dg.DgTable;
import java.util.List;
import java.util.Map;

public interface IDgTableProvider extends DubboBaseInterface<DgTable> {

    String save(DgTable entity) throws DubboProviderException;
    boolean update(DgTable entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgTable findById(String id) throws DubboProviderException;
    List<DgTable> findAll() throws DubboProviderException;
    List<DgTable> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    String saveBatchTables(DgTable dgTable) throws DubboProviderException;
    /**
     * Takes only the id string and reports a single boolean for the call.
     */
    boolean sync(String id) throws DubboProviderException;
}

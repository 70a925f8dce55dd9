/*
 * Declares the service contract for EtlTable records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus a batch save driven by one EtlTable and a sync
 * step keyed by a record id.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlTable;
import java.util.List;
import java.util.Map;

public interface IEtlTableProvider extends DubboBaseInterface<EtlTable> {

    String save(EtlTable entity) throws DubboProviderException;
    boolean update(EtlTable entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlTable findById(String id) throws DubboProviderException;
    List<EtlTable> findAll() throws DubboProviderException;
    List<EtlTable> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes a single EtlTable and returns a String, although the batch covers several tables.
     */
    String saveBatchTables(EtlTable etlTable) throws DubboProviderException;
    /**
     * Keyed by a String id like findById, and reports its outcome through a boolean.
     */
    boolean sync(String id) throws DubboProviderException;
}

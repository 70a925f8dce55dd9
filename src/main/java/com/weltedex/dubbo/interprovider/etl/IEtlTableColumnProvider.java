/*
 * Declares the service contract for EtlTableColumn records. It provides only the save, update,
 * delete, lookup, list, filter and page operations, each of which can throw
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlTableColumn;
import java.util.List;
import java.util.Map;

public interface IEtlTableColumnProvider extends DubboBaseInterface<EtlTableColumn> {

    String save(EtlTableColumn entity) throws DubboProviderException;
    boolean update(EtlTableColumn entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlTableColumn findById(String id) throws DubboProviderException;
    List<EtlTableColumn> findAll() throws DubboProviderException;
    /**
     * Its Map<String, Object> filter is the same shape that findByPage accepts.
     */
    List<EtlTableColumn> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

/*
 * Declares the service contract for EtlIncrementer records. It binds DubboBaseInterface to that
 * type and declares only the save, update, delete, lookup, list, filter and page operations, each
 * throwing DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlIncrementer;
import java.util.List;
import java.util.Map;

public interface IEtlIncrementerProvider extends DubboBaseInterface<EtlIncrementer> {

    String save(EtlIncrementer entity) throws DubboProviderException;
    boolean update(EtlIncrementer entity) throws DubboProviderException;
    /**
     * Takes the same String id type that findById accepts and reports through a boolean.
     */
    boolean deleteById(String id) throws DubboProviderException;
    EtlIncrementer findById(String id) throws DubboProviderException;
    List<EtlIncrementer> findAll() throws DubboProviderException;
    List<EtlIncrementer> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;
}

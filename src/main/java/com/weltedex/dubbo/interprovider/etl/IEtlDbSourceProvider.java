/*
 * Declares the service contract for EtlDbSource records. It adds an entity-based name check and a
 * factory for JDBC connections built from a string map to the usual save, update, delete, lookup,
 * list, filter and page operations.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlDbSource;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

public interface IEtlDbSourceProvider extends DubboBaseInterface<EtlDbSource> {

    String save(EtlDbSource entity) throws DubboProviderException;
    boolean update(EtlDbSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlDbSource findById(String id) throws DubboProviderException;
    List<EtlDbSource> findAll() throws DubboProviderException;
    List<EtlDbSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Takes the whole EtlDbSource, so fields beyond the name can take part in the check.
     */
    boolean checkName(EtlDbSource dbSource) throws DubboProviderException;
    /**
     * Declares no checked exception. The returned java.sql.Connection is AutoCloseable, so whoever
     * receives it owns closing it, for example with try-with-resources.
     */
    Connection getConn(Map<String, String> dsmap);
}

/*
 * Declares the service contract for EtlFileSource records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus an entity-based name check and a header reader
 * that returns DataColumn descriptions.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.workflow.db.DataColumn;
import java.util.List;
import java.util.Map;

public interface IEtlFileSourceProvider extends DubboBaseInterface<EtlFileSource> {

    String save(EtlFileSource entity) throws DubboProviderException;
    boolean update(EtlFileSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlFileSource findById(String id) throws DubboProviderException;
    List<EtlFileSource> findAll() throws DubboProviderException;
    List<EtlFileSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    boolean checkName(EtlFileSource fileSource) throws DubboProviderException;
    /**
     * Takes a Map<String, String>, not an EtlFileSource, and declares no checked exception, unlike
     * the operations above it.
     */
    List<DataColumn> getHeaders(Map<String, String> map);
}

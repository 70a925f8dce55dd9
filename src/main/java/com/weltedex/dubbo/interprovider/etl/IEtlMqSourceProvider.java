/*
 * Declares the service contract for EtlMqSource records. It has the usual save, update, delete,
 * lookup, list, filter and page operations, plus a name check, and each operation declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlMqSource;
import java.util.List;
import java.util.Map;

public interface IEtlMqSourceProvider extends DubboBaseInterface<EtlMqSource> {

    String save(EtlMqSource entity) throws DubboProviderException;
    boolean update(EtlMqSource entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlMqSource findById(String id) throws DubboProviderException;
    List<EtlMqSource> findAll() throws DubboProviderException;
    List<EtlMqSource> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the bare name string, with no id or entity, so the check sees nothing else about
     * the record.
     */
    boolean checkName(String name) throws DubboProviderException;
}

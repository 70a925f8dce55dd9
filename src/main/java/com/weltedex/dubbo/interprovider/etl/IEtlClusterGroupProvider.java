/*
 * Declares the service contract for EtlClusterGroup records. It has the usual save, update,
 * delete, lookup, list, filter and page operations, plus a name check, and each operation declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.etl.EtlClusterGroup;
import java.util.List;
import java.util.Map;

public interface IEtlClusterGroupProvider extends DubboBaseInterface<EtlClusterGroup> {

    String save(EtlClusterGroup entity) throws DubboProviderException;
    boolean update(EtlClusterGroup entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlClusterGroup findById(String id) throws DubboProviderException;
    List<EtlClusterGroup> findAll() throws DubboProviderException;
    List<EtlClusterGroup> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives only the name string. By contrast, the node provider pairs the name with a group
     * id, and several other providers pass the whole entity.
     */
    boolean checkName(String name) throws DubboProviderException;
}

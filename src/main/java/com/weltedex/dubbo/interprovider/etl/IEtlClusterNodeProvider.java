/*
 * Declares the service contract for EtlClusterNode records. It adds start and stop updates, a node
 * check, a name check scoped by group, and a detail lookup by IP to the usual save, update,
 * delete, lookup, list, filter and page operations. Each operation declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.entity.etl.EtlClusterNode;
import java.util.List;
import java.util.Map;

public interface IEtlClusterNodeProvider extends DubboBaseInterface<EtlClusterNode> {

    String save(EtlClusterNode entity) throws DubboProviderException;
    boolean update(EtlClusterNode entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    EtlClusterNode findById(String id) throws DubboProviderException;
    List<EtlClusterNode> findAll() throws DubboProviderException;
    List<EtlClusterNode> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Receives the target ids packed into one String rather than a list, and returns a single
     * boolean for the whole call. updateStop has the same shape.
     */
    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    /**
     * The groupId argument scopes the name check. This differs from the cluster group provider,
     * whose check takes the name alone.
     */
    boolean checkName(String name, String groupId) throws DubboProviderException;
    /**
     * Takes no arguments, so whatever it checks is chosen by the implementation rather than by the
     * caller.
     */
    boolean checkClusterNodes() throws DubboProviderException;
    /**
     * Keyed by an IP string rather than a record id. It returns a ClusterNodeInfo, not the
     * EtlClusterNode entity.
     */
    ClusterNodeInfo getClusterNodeDetail(String ip) throws DubboProviderException;
}

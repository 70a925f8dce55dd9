/*
 * Declares the service contract for DgClusterNode entities. Beyond the shared CRUD and paging
 * methods, it has start and stop updates over an ids string, a name check on a whole node, and a
 * no-argument check across nodes. A detail lookup returns ClusterNodeInfo. Every method declares
 * DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.entity.dg.DgClusterNode;
import java.util.List;
import java.util.Map;

public interface IDgClusterNodeProvider extends DubboBaseInterface<DgClusterNode> {

    String save(DgClusterNode entity) throws DubboProviderException;
    boolean update(DgClusterNode entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    DgClusterNode findById(String id) throws DubboProviderException;
    List<DgClusterNode> findAll() throws DubboProviderException;
    List<DgClusterNode> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * updateStart and updateStop take one ids string and return one boolean, so the result cannot
     * say which ids succeeded.
     */
    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    boolean checkName(DgClusterNode clusterNode) throws DubboProviderException;
    boolean checkClusterNodes() throws DubboProviderException;
    /**
     * Looks up by an ip string rather than an entity id and returns ClusterNodeInfo instead of
     * DgClusterNode.
     */
    ClusterNodeInfo getClusterNodeDetail(String ip) throws DubboProviderException;
}

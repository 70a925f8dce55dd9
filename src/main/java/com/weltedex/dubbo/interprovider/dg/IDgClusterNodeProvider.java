package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.entity.dg.DgClusterNode;

public interface IDgClusterNodeProvider extends DubboBaseInterface<DgClusterNode> {

    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    boolean checkName(DgClusterNode clusterNode) throws DubboProviderException;
    boolean checkClusterNodes() throws DubboProviderException;
    ClusterNodeInfo getClusterNodeDetail(String ip) throws DubboProviderException;
}

package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.entity.etl.EtlClusterNode;

public interface IEtlClusterNodeProvider extends DubboBaseInterface<EtlClusterNode> {

    boolean updateStart(String ids) throws DubboProviderException;
    boolean updateStop(String ids) throws DubboProviderException;
    boolean checkName(String name, String groupId) throws DubboProviderException;
    boolean checkClusterNodes() throws DubboProviderException;
    ClusterNodeInfo getClusterNodeDetail(String ip) throws DubboProviderException;
}

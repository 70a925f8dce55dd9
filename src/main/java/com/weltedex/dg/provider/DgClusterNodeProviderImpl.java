/*
 * Dubbo provider for cluster nodes that switches node status flags in bulk, checks names, and
 * probes nodes through the BaseIgniteUtil helper. Bulk start and stop split a comma-separated id
 * string and issue one partial update per id. checkClusterNodes reads every node with status "1"
 * and writes a clusterStatus of "1" or "0", depending on whether the helper finds a UUID for the
 * node's IP. getClusterNodeDetail performs the same UUID probe before collecting node details.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgClusterNodeMapper;
import com.weltedex.dubbo.interprovider.dg.IDgClusterNodeProvider;
import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.entity.dg.DgClusterNode;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.util.ClusterNodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgClusterNodeProviderImpl extends DubboBaseInterfaceImpl<DgClusterNode> implements IDgClusterNodeProvider {

    @Autowired
    @Qualifier("dgClusterNodeMapper")
    private DgClusterNodeMapper dgClusterNodeMapper;

    public BaseInterfaceMapper<DgClusterNode> getBaseInterfaceMapper() {
        return dgClusterNodeMapper;
    }

    public boolean updateStart(String ids) throws DubboProviderException {
        try {
            // Splits on commas, e.g. "7,9" gives ids 7 and 9; trailing empty pieces are dropped,
            // so "7,9," still yields two, and a null string throws and is rethrown wrapped.
            String[] idArr = ids.split(",");
            for(String id : idArr){
                DgClusterNode clusterNode=new DgClusterNode();
                clusterNode.setId(id);
                clusterNode.setStatus("1");
                // Each id is updated separately with only id and status set; if one update throws,
                // the updates already issued earlier in this loop stay issued.
                dgClusterNodeMapper.update(clusterNode);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    public boolean updateStop(String ids) throws DubboProviderException {
        try {
            // Uses the same split and per-id update as updateStart, but writes status "0" instead.
            String[] idArr = ids.split(",");
            for(String id : idArr){
                DgClusterNode clusterNode=new DgClusterNode();
                clusterNode.setId(id);
                clusterNode.setStatus("0");
                dgClusterNodeMapper.update(clusterNode);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    public boolean checkName(DgClusterNode clusterNode) throws DubboProviderException {
        try {
            // Unboxes the count: above zero gives true, otherwise false.
            int count = dgClusterNodeMapper.checkName(clusterNode);
            if (count <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean checkClusterNodes() throws DubboProviderException {
        try {
            Map<String, Object> map = new HashMap<>();
            // Only nodes with status "1" are probed; all other nodes keep their clusterStatus
            // untouched.
            map.put("status", "1");
            List<DgClusterNode> list = dgClusterNodeMapper.findByMap(map);
            BaseIgniteUtil igniteUtil = new BaseIgniteUtil();
            for(DgClusterNode clusterNode : list) {
                try {
                    // A null UUID or an exception during the lookup sets clusterStatus to "0".
                    if(igniteUtil.findIginteNodeUUID(clusterNode.getIp()) != null) {
                        DgClusterNode node = new DgClusterNode();
                        node.setId(clusterNode.getId());
                        node.setClusterStatus("1");
                        dgClusterNodeMapper.update(node);
                    } else {
                        DgClusterNode node = new DgClusterNode();
                        node.setId(clusterNode.getId());
                        node.setClusterStatus("0");
                        dgClusterNodeMapper.update(node);
                    }
                } catch (Exception e) {
                    // Any failure while probing one node marks it "0" and moves on to the next
                    // node; if this update itself throws, the outer catch stops the loop.
                    e.printStackTrace();
                    DgClusterNode node = new DgClusterNode();
                    node.setId(clusterNode.getId());
                    node.setClusterStatus("0");
                    dgClusterNodeMapper.update(node);
                }
            }
            return true;
        } catch (Exception e) {
            // Unlike the other methods, outer failures are printed and reported as false instead
            // of being rethrown.
            e.printStackTrace();
            return false;
        }

    }

    public ClusterNodeInfo getClusterNodeDetail(String ip) throws DubboProviderException {
        try{
            BaseIgniteUtil igniteUtil=new BaseIgniteUtil();
            // No UUID for the IP means null is returned without collecting any details.
            if(igniteUtil.findIginteNodeUUID(ip)==null){
                return null;
            }
            ClusterNodeInfo clusterNodeInfo= ClusterNodeUtil.getClusterNodeInfo(ip);
            return clusterNodeInfo;
        }catch (Exception e) {
            throw new DubboProviderException(e.getMessage(),e);
        }
    }
}

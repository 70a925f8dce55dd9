/*
 * Manages cluster node records for a Dubbo provider and matches them against the live cluster.
 * updateStart and updateStop set status 1 or 0 on each listed node. checkClusterNodes takes the
 * nodes with status 1, asks BaseIgniteUtil for a node UUID for each IP, and writes clusterStatus 1
 * when one is found and 0 when none is found. getClusterNodeDetail gathers details through
 * ClusterNodeUtil, and only for IPs that resolve to a UUID.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterNodeProvider;
import com.weltedex.entity.contants.ClusterNodeInfo;
import com.weltedex.entity.etl.EtlClusterNode;
import com.weltedex.etl.mapper.EtlClusterNodeMapper;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.util.ClusterNodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EtlClusterNodeProviderImpl extends DubboBaseInterfaceImpl<EtlClusterNode>
		implements IEtlClusterNodeProvider {
	
	@Autowired
	@Qualifier("etlClusterNodeMapper")
	private EtlClusterNodeMapper etlClusterNodeMapper;

	@Override
	public BaseInterfaceMapper<EtlClusterNode> getBaseInterfaceMapper() {
		return this.etlClusterNodeMapper;
	}

	/**
	 * ids is comma-separated, so "a,b" issues two updates, each built with only id and status set,
	 * ending with status "1".
	 */
	@Override
    public boolean updateStart(String ids) throws DubboProviderException{
		try {
			String[] idArr = ids.split(",");
			for (String id : idArr) {
				EtlClusterNode clusterNode = new EtlClusterNode();
				clusterNode.setId(id);
				clusterNode.setStatus("1");
				etlClusterNodeMapper.update(clusterNode);
			}
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
    }

    /**
     * Same comma-separated handling as updateStart, writing status "0" to each id instead.
     */
    @Override
    public boolean updateStop(String ids) throws DubboProviderException{
		try {
			String[] idArr = ids.split(",");
			for (String id : idArr) {
				EtlClusterNode clusterNode = new EtlClusterNode();
				clusterNode.setId(id);
				clusterNode.setStatus("0");
				etlClusterNodeMapper.update(clusterNode);
			}
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
    }

    /**
     * name is matched as the node's ip within the given group, so the same IP can exist in another
     * group. The method returns true for any count above zero.
     */
    @Override
    public boolean checkName(String name, String groupId) throws DubboProviderException{
		try {
			Map map = new HashMap();
			map.put("ip", name);
			map.put("groupId", groupId);
			int count = etlClusterNodeMapper.checkName(map);
			if (count <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
    }

	/**
	 * Unlike the other methods here, failures are printed and reported as false rather than thrown
	 * as DubboProviderException.
	 */
	@Override
	public boolean checkClusterNodes() throws DubboProviderException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// Only nodes with status "1" are probed; other nodes keep whatever clusterStatus they
			// already had.
			map.put("status", "1");
			List<EtlClusterNode> list = etlClusterNodeMapper
					.findByMap(map);
			BaseIgniteUtil igniteUtil = new BaseIgniteUtil();
			for (EtlClusterNode clusterNode : list) {
				// A per-node try: an error while looking up one IP marks only that node with
				// clusterStatus "0", and the loop moves on.
				try {
					if (igniteUtil.findIginteNodeUUID(clusterNode.getIp()) != null) {
						EtlClusterNode node = new EtlClusterNode();
						node.setId(clusterNode.getId());
						node.setClusterStatus("1");
						etlClusterNodeMapper.update(node);
					} else {
						EtlClusterNode node = new EtlClusterNode();
						node.setId(clusterNode.getId());
						node.setClusterStatus("0");
						etlClusterNodeMapper.update(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
					EtlClusterNode node = new EtlClusterNode();
					node.setId(clusterNode.getId());
					node.setClusterStatus("0");
					etlClusterNodeMapper.update(node);
				}
			}
			// Returns true once every started node has been written, whatever status each one
			// received.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	   /**
	    * Returns null when the IP is not found in the cluster, so callers must tell a missing node
	    * apart from a failure, which is thrown.
	    */
	   @Override
	    public ClusterNodeInfo getClusterNodeDetail(String ip) throws DubboProviderException{
	       ClusterNodeInfo clusterNodeInfo = null;
	        try {
	            // 先检查当前节点是否在集群中
	            BaseIgniteUtil igniteUtil = new BaseIgniteUtil();
	            // A null UUID means no cluster node has this IP, and in that case the detail query
	            // is skipped.
	            if (igniteUtil.findIginteNodeUUID(ip) == null ){
	                return null;
	            }
	            clusterNodeInfo = ClusterNodeUtil.getClusterNodeInfo(ip);
	            return clusterNodeInfo;
	        }catch (Exception e){
	            throw new DubboProviderException(e.getMessage(), e);
	        }
	    }

}

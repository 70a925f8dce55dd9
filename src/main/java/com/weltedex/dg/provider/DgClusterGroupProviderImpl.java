/*
 * Dubbo provider for cluster groups. The inherited generic operations run through the group mapper
 * returned by getBaseInterfaceMapper, while name checks and deletion add their own rules. Deletion
 * consults the node mapper first, so a group is removed only when no node row has its id as
 * groupId. Every failure is rethrown as DubboProviderException carrying the original message.
 */
package com.weltedex.dg.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgClusterGroupMapper;
import com.weltedex.dg.mapper.DgClusterNodeMapper;
import com.weltedex.dubbo.interprovider.dg.IDgClusterGroupProvider;
import com.weltedex.entity.dg.DgClusterGroup;
import com.weltedex.entity.dg.DgClusterNode;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgClusterGroupProviderImpl extends DubboBaseInterfaceImpl<DgClusterGroup> implements IDgClusterGroupProvider {

    @Autowired
    @Qualifier("dgClusterGroupMapper")
    private DgClusterGroupMapper dgClusterGroupMapper;

    @Autowired
    @Qualifier("dgClusterNodeMapper")
    private DgClusterNodeMapper dgClusterNodeMapper;

    /**
     * Hands the group mapper to the inherited base implementation, which routes its generic
     * operations through it.
     */
    public BaseInterfaceMapper<DgClusterGroup> getBaseInterfaceMapper() {
        return dgClusterGroupMapper;
    }

    public boolean checkName(String groupName) throws DubboProviderException {
        try {
            // Unboxes the Integer count: a positive count gives true, zero or less gives false,
            // and a null result throws and is rethrown wrapped.
            int count = dgClusterGroupMapper.checkName(groupName);
            if (count <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            Map<String, Object> map = Maps.newHashMap();
            map.put("groupId", id);
            // Looks up nodes whose groupId equals this id; any hit returns false and leaves the
            // group in place.
            List<DgClusterNode> nodeList = dgClusterNodeMapper.findByMap(map);
            if(nodeList!=null&&nodeList.size()>0){
                return false;
            } else {
                dgClusterGroupMapper.deleteById(id);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }
}

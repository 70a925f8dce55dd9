/*
 * Exposes cluster-group operations as a Dubbo provider, with the generic operations of
 * DubboBaseInterfaceImpl routed to the group mapper through getBaseInterfaceMapper. It adds a name
 * check and overrides deletion so a group is removed only when the node mapper finds no nodes
 * holding its id as groupId. Mapper failures are rethrown as DubboProviderException carrying the
 * original message and cause.
 */
package com.weltedex.etl.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlClusterGroupProvider;
import com.weltedex.entity.etl.EtlClusterGroup;
import com.weltedex.entity.etl.EtlClusterNode;
import com.weltedex.etl.mapper.EtlClusterGroupMapper;
import com.weltedex.etl.mapper.EtlClusterNodeMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EtlClusterGroupProviderImpl extends DubboBaseInterfaceImpl<EtlClusterGroup>
  implements IEtlClusterGroupProvider
{

  @Autowired
  @Qualifier("etlClusterGroupMapper")
  private EtlClusterGroupMapper etlClusterGroupMapper;
  
  @Autowired
  @Qualifier("etlClusterNodeMapper")
  private EtlClusterNodeMapper etlClusterNodeMapper;
  
  @Override
  public BaseInterfaceMapper<EtlClusterGroup> getBaseInterfaceMapper()
  {
    return this.etlClusterGroupMapper;
  }

  /**
   * Any count above zero means the name is taken: a count of 2 gives true, and a count of 0 gives
   * false.
   */
  public boolean checkName(String name) throws DubboProviderException{
      try {
    	  int count = etlClusterGroupMapper.checkName(name);
          if (count <= 0) {
              return false;
          }
          return true;
      }catch (Exception e){
      	throw new DubboProviderException(e.getMessage(), e);
      }
  }

  /**
   * Returns false without deleting while any node still carries this group's id, so nodes are not
   * left pointing at a removed group; true means the delete was issued.
   */
  @Override
  public boolean deleteById(String id) throws DubboProviderException{
	  try {
		  // The groupId key is the filter that findByMap on the node mapper uses to find member
		  // nodes.
		  Map<String, Object> map = Maps.newHashMap();
	      map.put("groupId", id);
          List<EtlClusterNode> nodeList = etlClusterNodeMapper.findByMap(map);
          if (nodeList != null && nodeList.size() > 0 ){
              return false;
          }
          etlClusterGroupMapper.deleteById(id);
          return true;
      }catch (Exception e){
          throw new DubboProviderException(e.getMessage(), e);
      }
  }
}

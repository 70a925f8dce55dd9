/*
 * Serves the column records of a service interface. Generic CRUD runs through the mapper given to
 * the base class, and getServiceColumns filters the same mapper's findByMap by interface id.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsServiceColumnsProvider;
import com.weltedex.entity.resource.RsServiceColumns;
import com.weltedex.resource.mapper.RsServiceColumnsMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsServiceColumnsProviderImpl extends DubboBaseInterfaceImpl<RsServiceColumns>
		implements IRsServiceColumnsProvider {
	  @Autowired
	  @Qualifier("rsServiceColumnsMapper")
	  private RsServiceColumnsMapper rsServiceColumnsMapper;

	  public BaseInterfaceMapper<RsServiceColumns> getBaseInterfaceMapper()
	  {
	    return this.rsServiceColumnsMapper;
	  }

	@Override
	public List<RsServiceColumns> getServiceColumns(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id is passed under the key serviceInterfaceId, which is the only filter findByMap
		// receives here.
		map.put("serviceInterfaceId", id);
		return this.rsServiceColumnsMapper.findByMap(map);
	}
}

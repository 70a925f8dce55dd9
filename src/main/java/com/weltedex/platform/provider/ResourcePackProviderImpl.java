/*
 * Tells whether a resource pack name is already in use, treating an unchanged name on an existing
 * record as free.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IResourcePackProvider;
import com.weltedex.entity.platform.ResourcePack;
import com.weltedex.platform.mapper.ResourcePackMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ResourcePackProviderImpl extends DubboBaseInterfaceImpl<ResourcePack>
		implements
		IResourcePackProvider {

	@Autowired
	@Qualifier("resourcePackMapper")
	private ResourcePackMapper resourcePackMapper;
			
	@Override
	public BaseInterfaceMapper<ResourcePack> getBaseInterfaceMapper() {
		return this.resourcePackMapper;
	}

	@Override
	public boolean checkName(ResourcePack resourcePack)
			throws DubboProviderException {
		// A null id is not equal to "" and so also takes this branch, passing null to findById.
		// When the stored name equals the new one ignoring case, e.g. "Pack" vs "PACK", the name
		// counts as free.
		if(!"".equalsIgnoreCase(resourcePack.getId())){
			ResourcePack rp=resourcePackMapper.findById(resourcePack.getId());
			if(rp!=null&&rp.getName().equalsIgnoreCase(resourcePack.getName())){
				return false;
			}else{
				return validateName(resourcePack);
			}
		}else{
			return validateName(resourcePack);
		}
	}

	/**
	 * Returns true if findByMap returns any row for the name. It does not exclude the record's own
	 * id, so it relies on checkName having handled the unchanged-name case.
	 */
	private boolean validateName(ResourcePack resourcePack) {
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("name", resourcePack.getName());
		List<ResourcePack> list=this.resourcePackMapper.findByMap(map);
		if(!list.isEmpty()){
			if(list.size()>0){
				return true;
			}
		}
		return false;
	}
	
}

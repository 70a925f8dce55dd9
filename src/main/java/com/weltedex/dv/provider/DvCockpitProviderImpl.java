/*
 * Builds a flat tree of departments and their cockpits for display. Default cockpits are first
 * loaded into a map keyed by org id. Every department is then added as a non-leaf node under "0",
 * and every cockpit as a leaf under its org id, with the org's default cockpit given a "(默认)"
 * suffix. Any exception is logged and yields null.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDefaultProvider;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitProvider;
import com.weltedex.dubbo.interprovider.platform.IDeptProvider;
import com.weltedex.dv.mapper.DvCockpitMapper;
import com.weltedex.entity.dv.DvCockpit;
import com.weltedex.entity.dv.DvCockpitDefault;
import com.weltedex.entity.platform.Dept;
import com.weltedex.entity.resource.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvCockpitProviderImpl extends DubboBaseInterfaceImpl<DvCockpit> implements IDvCockpitProvider {
	@Autowired
	@Qualifier("dvCockpitMapper")
	private DvCockpitMapper dvCockpitMapper;
	//引用部门信息
	@Autowired
	private IDeptProvider deptProvider;
	//引用驾驶舱默认信息
	@Autowired
	private IDvCockpitDefaultProvider dvCockpitDefaultProvider;

	@Override
	public BaseInterfaceMapper<DvCockpit> getBaseInterfaceMapper() {
		return dvCockpitMapper;
	}

	@Override
	public List<TreeNode> findTree() {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		try{
			//查询默认驾驶舱列表
			List<DvCockpitDefault> defalutList=dvCockpitDefaultProvider.findAll();
			Map<String,String> map=new HashMap<String,String>();
			//获取部门对应默认驾驶舱id
			if(defalutList!=null&&defalutList.size()>0){
				for(DvCockpitDefault dvCockpitDefault:defalutList){
					// If two default rows share an org id, the later one in the list wins.
					map.put(dvCockpitDefault.getOrgId(), dvCockpitDefault.getCockpitId());
				}
			}
			//获取所有部门
			List<Dept> deptList=deptProvider.findAll();
			for(Dept dept:deptList){
				// The department code is passed as the third argument; cockpit nodes pass an empty
				// string there.
				nodes.add(new TreeNode(dept.getId(),dept.getName(),dept.getCode(),"0",false));
			}
			//获取所有驾驶舱
			List<DvCockpit> list = dvCockpitMapper.findAll();
			for (DvCockpit dvCockpit : list) {
				String name=dvCockpit.getName();
				//如果是所属部门的默认驾驶舱
				if(map!=null&&map.get(dvCockpit.getOrgId())!=null&&map.get(dvCockpit.getOrgId()).equals(dvCockpit.getId())){
					name+="(默认)";
				}
				//驾驶舱id,驾驶舱名称,空编码,所属部门id
				nodes.add(new TreeNode(dvCockpit.getId(),name,"", dvCockpit.getOrgId(), true));
			}
			return nodes;
		}catch(Exception e){
			log.error("DvCockpitProviderImpl findTree ", e);
			return null;
		}		
	}
}

/*
 * Manages roles: name and code uniqueness checks, lookup by code, and paging that marks each role
 * with whether users and menu permissions reference it. Paging counts and fetches roles through
 * RoleMapper. setUsersToRole then queries UserMapper and MenuRoleMapper once each per role, using
 * a roleId filter.
 */
package com.weltedex.platform.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.dubbo.interprovider.platform.IRoleProvider;
import com.weltedex.entity.platform.MenuRole;
import com.weltedex.entity.platform.Role;
import com.weltedex.entity.platform.User;
import com.weltedex.platform.mapper.MenuRoleMapper;
import com.weltedex.platform.mapper.RoleMapper;
import com.weltedex.platform.mapper.UserMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jersey.repackaged.com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/***************************************************************************
    角色管理实现类。    
***************************************************************************/
public class RoleProviderImpl extends DubboBaseInterfaceImpl<Role> implements IRoleProvider {

	@Autowired
	@Qualifier("roleMapper")
	private RoleMapper roleMapper;
	
	/**
	 * This mapper and menuRoleMapper below are used only by setUsersToRole.
	 */
	@Autowired
	@Qualifier("userMapper")
	private UserMapper userMapper;
	 
	@Autowired
	@Qualifier("menuRoleMapper")
	private MenuRoleMapper menuRoleMapper;
	
	@Override
	public BaseInterfaceMapper<Role> getBaseInterfaceMapper() {
		return this.roleMapper;
	}

	@Override
	public boolean checkName(Role role) throws DubboProviderException {
		// 定义返回结果值
		boolean result = false;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String name = role.getName(); // 查询条件
			String id = role.getId();
			map.put("name", name);
			List<Role> list = this.roleMapper.findByName(map);
			// The result is false whenever the list contains the role's own id, wherever it
			// appears, because that hit sets false and breaks; e.g. ids [2,1] for role 1 go true,
			// then false. With no own row, any match gives true, and a null role id matches
			// nothing.
			if (list.size() > 0) {
				for (Role r : list) {
					if (r.getId().equals(role.getId())) {
						result = false;
						break;
					} else {
						result = true;
					}
				}

			} else {
				result = false;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return result;
	}

	@Override
	public boolean checkCode(Role role) throws DubboProviderException {
		// 定义返回结果值
		boolean result = false;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String code = role.getCode(); // 查询条件
			String id = role.getId();
			map.put("code", code);
			// Uses the same rule as checkName, but the code match comes from the base class
			// findByMap with a "code" key instead of a RoleMapper query.
			List<Role> list = this.findByMap(map);
			if (list.size() > 0) {
				for (Role r : list) {
					if (r.getId().equals(role.getId())) {
						result = false;
						break;
					} else {
						result = true;
					}
				}

			} else {
				result = false;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return result;
	}

	@Override
	public Role findByCode(String code) throws DubboProviderException {
		Role role = null;
		try {
			role = this.roleMapper.findByCode(code);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return role;
	}

	@Override
	public Page findByPage(Page page, Map<String, Object> map)
			throws DubboProviderException {
		Page pageLoad = page;
		try {
			// The total is counted before startRowNum and pageSize are added, so it reflects only
			// the caller's filters. The paging keys are then written into the caller's own map.
			pageLoad.setTotal(this.getBaseInterfaceMapper().getCount(map));
			map.put("startRowNum", page.getStartRowNum());
			map.put("pageSize", page.getPageSize());
			List<Role> roleList = roleMapper.findByPage(map);
			pageLoad.setRows(setUsersToRole(roleList));
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return pageLoad;
	}

	private List<Role> setUsersToRole(List<Role> roleList) {
		List<Role> roles = Lists.newArrayList();
		// Null or empty input yields an empty list. Each role costs two extra queries, and both
		// mappers receive the same one-key map {roleId: id}.
		if (roleList != null && roleList.size() > 0) {
			for (Role role : roleList) {
				Map<String, Object> roleInfo = Maps.newHashMap();
				roleInfo.put("roleId", role.getId());
				List<User> users = userMapper.findByMap(roleInfo);
				if(users!=null&&users.size()>0){
					role.setHasUser(true);
				}else{
					role.setHasUser(false);
				}
				List<MenuRole>menuRoles=menuRoleMapper.findByMap(roleInfo);
				if(menuRoles!=null&&menuRoles.size()>0){
					role.setHasPermission(true);
				}else{
					role.setHasPermission(false);
				}
				roles.add(role);
			}
		}

		return roles;
	}

}

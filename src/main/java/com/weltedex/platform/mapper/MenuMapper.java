/*
 * MyBatis mapper for menus, adding lookups of the menus tied to a role id, optionally narrowed by
 * a code.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.Menu;

import java.util.List;

public interface MenuMapper extends BaseInterfaceMapper<Menu> {
	
	List<Menu> findByRoleId(String roleId) ;
	
	List<Menu> findByRoleIdAndCode(String roleId,String code);
	
}

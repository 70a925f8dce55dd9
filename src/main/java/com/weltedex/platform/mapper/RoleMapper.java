/*
 * MyBatis mapper for roles, adding a single-role lookup by role code.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.Role;

public interface RoleMapper extends BaseInterfaceMapper<Role> {
	
	Role findByCode(String code);
	
}

/*
 * MyBatis mapper for menu-role link records, offering only the inherited base operations.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.MenuRole;

public interface MenuRoleMapper extends BaseInterfaceMapper<MenuRole> {
}

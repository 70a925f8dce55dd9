/*
 * MyBatis mapper for users, adding a single-user lookup by login name, which AppAuthProviderImpl
 * relies on.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.User;

public interface UserMapper extends BaseInterfaceMapper<User> {

	User findByLoginName(String loginName);

}

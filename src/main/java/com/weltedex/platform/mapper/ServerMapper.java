/*
 * MyBatis mapper for server records, adding a single-record lookup by server name.
 */
package com.weltedex.platform.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.platform.Server;

public interface ServerMapper extends BaseInterfaceMapper<Server> {

	Server findByName(String name);
	
}

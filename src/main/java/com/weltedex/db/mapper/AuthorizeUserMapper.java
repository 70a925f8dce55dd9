/*
 * Declares the database calls for authorized users on top of the framework's base mapper. It adds
 * a usage check, search by name or description, bulk fetch and delete by id arrays, and map-driven
 * authentication and authority queries.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.ServiceException;
import com.weltedex.entity.db.AuthorizeUser;

import java.util.List;
import java.util.Map;

/**
 * 授权用户 Mapper
 */
public interface AuthorizeUserMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<AuthorizeUser> {
	
	public boolean checkIsUse(String id) throws ServiceException;
	
	public List<AuthorizeUser> findByName(String nameOrDesc);

	public List<AuthorizeUser> findByIds(String[] ids);

	public int deleteByIds(String[] ids);

	public int authenticate(Map<String,Object> map);


	
	public List<Map<String, String>> getAuths(Map<String,Object> map);
	
}

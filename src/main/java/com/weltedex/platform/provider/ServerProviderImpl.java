/*
 * Exposes server records through the shared Dubbo base provider, backed by the injected server
 * mapper. checkName reports whether a stored server other than the given one already uses the
 * given name.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.platform.IServerProvider;
import com.weltedex.entity.platform.Server;
import com.weltedex.platform.mapper.ServerMapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServerProviderImpl extends DubboBaseInterfaceImpl<Server> implements IServerProvider{
	@Autowired
	@Qualifier("serverMapper")
	private ServerMapper serverMapper;

	/**
	 * Hands the Spring-injected server mapper to the inherited base type as its mapper.
	 */
	public BaseInterfaceMapper<Server> getBaseInterfaceMapper() {
		return this.serverMapper;
	}

	/**
	 * Returns true only on a clash. With a non-null id, a clash is a server found by name whose id
	 * differs, compared ignoring case. With a null id, any server found by that name is a clash. A
	 * blank name always gives false without a query. Example: id "a1" and a stored server with id
	 * "A1" gives false.
	 */
	public boolean checkName(Server server) throws DubboProviderException {
		boolean flag = false;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String name = server.getName();
			if (StringUtils.isNotBlank(name)) { 
				Server dbServer = this.serverMapper.findByName(name);
				if (server.getId() != null) {
					if (dbServer != null && !server.getId().equalsIgnoreCase(dbServer.getId())){
						flag = true;
					}
				} else if(dbServer!=null){
					flag = true;
				}
			}
			return flag;
		} catch (Exception e) {
			// Every failure is rewrapped with its own message, including a null server argument
			// failing at getName.
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

}

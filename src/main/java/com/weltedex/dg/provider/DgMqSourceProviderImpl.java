/*
 * Provides CRUD for message-source records through the inherited base implementation and adds a
 * check on names.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgMqSourceMapper;
import com.weltedex.dubbo.interprovider.dg.IDgMqSourceProvider;
import com.weltedex.entity.dg.DgMqSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgMqSourceProviderImpl extends DubboBaseInterfaceImpl<DgMqSource> implements IDgMqSourceProvider {

	@Autowired
	@Qualifier("dgMqSourceMapper")
	private DgMqSourceMapper dgMqSourceMapper;

	@Override
	public BaseInterfaceMapper<DgMqSource> getBaseInterfaceMapper() {
		return dgMqSourceMapper;
	}
	
	
	/**
	 * Checks by name alone: returns true when the mapper counts at least one record with that name
	 * and false for a zero count. Mapper errors are rethrown as DubboProviderException.
	 */
	@Override
	public boolean checkName(String name) throws DubboProviderException {
		try {
			int count = dgMqSourceMapper.checkName(name);
			if (count <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(),e);
		}
	}
	
}

/*
 * Exposes CRUD for incrementer records through the inherited Dubbo base implementation, backed by
 * a single mapper.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgIncrementerMapper;
import com.weltedex.dubbo.interprovider.dg.IDgIncrementerProvider;
import com.weltedex.entity.dg.DgIncrementer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgIncrementerProviderImpl extends DubboBaseInterfaceImpl<DgIncrementer> implements IDgIncrementerProvider {
	
	/**
	 * getBaseInterfaceMapper hands this mapper to the base class for every inherited operation.
	 */
	@Autowired
	@Qualifier("dgIncrementerMapper")
	private DgIncrementerMapper dgIncrementerMapper;
	
	@Override
	public BaseInterfaceMapper<DgIncrementer> getBaseInterfaceMapper() {
		return dgIncrementerMapper;
	}
	
	


}

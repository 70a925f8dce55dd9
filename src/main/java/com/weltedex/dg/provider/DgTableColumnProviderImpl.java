/*
 * Exposes table column registration records over the service interface; its only own logic hands
 * the injected mapper to the base class through getBaseInterfaceMapper.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgTableColumnMapper;
import com.weltedex.dubbo.interprovider.dg.IDgTableColumnProvider;
import com.weltedex.entity.dg.DgTableColumn;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 资源表字段注册表PROVIDER
 */
public class DgTableColumnProviderImpl extends DubboBaseInterfaceImpl<DgTableColumn> implements IDgTableColumnProvider{
	/**
	 * Injected by bean name and returned unchanged by getBaseInterfaceMapper.
	 */
	@Autowired
	@Qualifier("dgTableColumnMapper")
	private DgTableColumnMapper dgTableColumnMapper;
	
	@Override
	public BaseInterfaceMapper<DgTableColumn> getBaseInterfaceMapper() {
		return dgTableColumnMapper;
	}
}

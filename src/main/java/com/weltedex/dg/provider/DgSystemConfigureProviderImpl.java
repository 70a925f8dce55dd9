/*
 * Exposes system configuration records through the inherited mapper-based operations, adding a
 * name check that rejects nothing and a licence lookup that reads no data.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgSystemConfigureMapper;
import com.weltedex.dubbo.interprovider.dg.IDgSystemConfigureProvider;
import com.weltedex.entity.dg.DgSystemConfigure;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 系统配置表PROVIDER
 */
public class DgSystemConfigureProviderImpl extends DubboBaseInterfaceImpl<DgSystemConfigure> implements IDgSystemConfigureProvider{
	@Autowired
	@Qualifier("dgSystemConfigureMapper")
	private DgSystemConfigureMapper dgSystemConfigureMapper;
	
	@Override
	public BaseInterfaceMapper<DgSystemConfigure> getBaseInterfaceMapper() {
		return dgSystemConfigureMapper;
	}
	
	/**
	 * 系统配置名称校验，始终返回false
	 * @param dgSystemConfigure
	 * @return boolean
	 */
	@Override
	public boolean checkName(DgSystemConfigure dgSystemConfigure) throws DubboProviderException {
		
		// Returns false for any argument, including null, without consulting the mapper.
		return false;
	}
	
	/**
	 * Returns an empty string on every call; nothing here throws the declared Exception.
	 */
	public String getLicence() throws Exception{
		String licenseStr = "";
		return licenseStr;
	}
}

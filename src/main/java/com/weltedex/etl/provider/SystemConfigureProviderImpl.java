/*
 * Exposes system configuration records through the mapper-backed provider base class and adds two
 * operations with fixed results.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.ISystemConfigureProvider;
import com.weltedex.entity.etl.SystemConfigure;
import com.weltedex.etl.mapper.SystemConfigureMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SystemConfigureProviderImpl extends DubboBaseInterfaceImpl<SystemConfigure>
		implements ISystemConfigureProvider {
	@Autowired
	@Qualifier("systemConfigureMapper")
	private SystemConfigureMapper systemConfigureMapper;

	@Override
	public BaseInterfaceMapper<SystemConfigure> getBaseInterfaceMapper() {
		return systemConfigureMapper;
	}

	@Override
	public boolean checkName(SystemConfigure systemConfigure) throws DubboProviderException {
		// Returns false for every argument without using the mapper.
		return false;
	}

	/**
	 * Returns an empty string on every call without reading any state.
	 */
	public String getLicence() throws Exception {
		String licenseStr = "";
		return licenseStr;
	}
}

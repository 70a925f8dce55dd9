/*
 * Serves cockpit default records through the generic Dubbo base class, adding only the mapper it
 * needs. DvCockpitProviderImpl reads all of these rows to find each department's default cockpit.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDefaultProvider;
import com.weltedex.dv.mapper.DvCockpitDefaultMapper;
import com.weltedex.entity.dv.DvCockpitDefault;

import org.springframework.beans.factory.annotation.Autowired;

public class DvCockpitDefaultProviderImpl extends DubboBaseInterfaceImpl<DvCockpitDefault> implements IDvCockpitDefaultProvider {
	@Autowired
	private DvCockpitDefaultMapper dvCockpitDefalutMapper;

	@Override
	public BaseInterfaceMapper<DvCockpitDefault> getBaseInterfaceMapper() {
		return dvCockpitDefalutMapper;
	}
}

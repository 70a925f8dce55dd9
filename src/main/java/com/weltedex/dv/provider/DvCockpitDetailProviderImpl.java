/*
 * Serves cockpit detail records through the generic Dubbo base class, adding only the mapper it
 * needs. DvBusinessObjectProviderImpl queries these rows by cockpitId to learn which business
 * objects a cockpit already holds.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDetailProvider;
import com.weltedex.dv.mapper.DvCockpitDetailMapper;
import com.weltedex.entity.dv.DvCockpitDetail;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvCockpitDetailProviderImpl extends DubboBaseInterfaceImpl<DvCockpitDetail> implements IDvCockpitDetailProvider {	
	@Autowired
	@Qualifier("dvCockpitDetailMapper")
	private DvCockpitDetailMapper dvCockpitDetailMapper;

	@Override
	public BaseInterfaceMapper<DvCockpitDetail> getBaseInterfaceMapper() {
		return dvCockpitDetailMapper;
	}
}

/*
 * Serves cockpit template records through the generic Dubbo base class. Its only code of its own
 * returns the template mapper for the base class to use.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitTemplateProvider;
import com.weltedex.dv.mapper.DvCockpitTemplateMapper;
import com.weltedex.entity.dv.DvCockpitTemplate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvCockpitTemplateProviderImpl extends DubboBaseInterfaceImpl<DvCockpitTemplate> implements IDvCockpitTemplateProvider {
	@Autowired
	@Qualifier("dvCockpitTemplateMapper")
	private DvCockpitTemplateMapper dvCockpitTemplateMapper;

	@Override
	public BaseInterfaceMapper<DvCockpitTemplate> getBaseInterfaceMapper() {
		return dvCockpitTemplateMapper;
	}
}

/*
 * Records the publishing of business objects by writing one publish row for each id in a
 * comma-separated business id list. The caller's object is reused as the row for every id, and
 * failures are logged and rethrown as DubboProviderException.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectPublishProvider;
import com.weltedex.dv.mapper.DvBusinessObjectPublishMapper;
import com.weltedex.entity.dv.DvBusinessObjectPublish;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvBusinessObjectPublishProviderImpl extends DubboBaseInterfaceImpl<DvBusinessObjectPublish> implements IDvBusinessObjectPublishProvider {
	@Autowired
	@Qualifier("dvBusinessObjectPublishMapper")
	private DvBusinessObjectPublishMapper dvBusinessObjectPublishMapper;

	@Override
	public BaseInterfaceMapper<DvBusinessObjectPublish> getBaseInterfaceMapper() {
		return dvBusinessObjectPublishMapper;
	}

	@Override
	public boolean savebusiInfo(DvBusinessObjectPublish dvBusinessObjectPublish) throws DubboProviderException {
		try {
			// A null or empty business id saves nothing and still returns true.
			if (dvBusinessObjectPublish.getBusinessId() != null && !"".equals(dvBusinessObjectPublish.getBusinessId())) {
				String[] businessIds = dvBusinessObjectPublish.getBusinessId().split(",");
				for (int i = 0; i < businessIds.length; i++) {
					String id = IDGenerator.getID();
					// Id, create date and business id are overwritten on each pass, so "a,b" saves
					// two rows and leaves the object holding "b" and the second generated id.
					dvBusinessObjectPublish.setId(id);
					dvBusinessObjectPublish.setCreateDate(new Date());
					dvBusinessObjectPublish.setBusinessId(businessIds[i]);
					dvBusinessObjectPublishMapper.save(dvBusinessObjectPublish);
				}
			}
			return true;
		} catch (Exception e) {
			log.error("DvBusinessObjectPublishProviderImpl save ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}


}

/*
 * Exposes CRUD for message-queue records through the inherited Dubbo base implementation, with one
 * mapper as its only collaborator.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgMqQueueMapper;
import com.weltedex.dubbo.interprovider.dg.IDgMqQueueProvider;
import com.weltedex.entity.dg.DgMqQueue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgMqQueueProviderImpl extends DubboBaseInterfaceImpl<DgMqQueue> implements IDgMqQueueProvider {

	
	/**
	 * getBaseInterfaceMapper returns this mapper so the base class runs every inherited query
	 * against it.
	 */
	@Autowired
	@Qualifier("dgMqQueueMapper")
	private DgMqQueueMapper dgMqQueueMapper;

	@Override
	public BaseInterfaceMapper<DgMqQueue> getBaseInterfaceMapper() {
		return dgMqQueueMapper;
	}
	
}

/*
 * Checks whether a monitor type name is already taken, using the injected MonitorTypeMapper, which
 * also serves as the base class mapper.
 */
package com.weltedex.platform.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMonitorTypeProvider;
import com.weltedex.entity.platform.MonitorType;
import com.weltedex.platform.mapper.MonitorTypeMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/***************************************************************************
                                                                监控点类型检查名称是否重复实现类
***************************************************************************/
public class MonitorTypeProviderImpl extends DubboBaseInterfaceImpl<MonitorType> implements IMonitorTypeProvider {

	@Autowired
	@Qualifier("monitorTypeMapper")
	private MonitorTypeMapper monitorTypeMapper;
	
	@Override
	public BaseInterfaceMapper<MonitorType> getBaseInterfaceMapper() {
		return this.monitorTypeMapper;
	}

	/**
	 * Returns true when another monitor type already has this name. Mapper failures are
	 * rethrown as DubboProviderException.
	 */
	@Override
	public boolean checkName(MonitorType monitorType) throws DubboProviderException {
		// 定义返回结果值
		boolean result = false;
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String name = monitorType.getName();
			map.put("name", name);
			// The record being edited does not count as a match of its own name.
			List<MonitorType> list = this.monitorTypeMapper.findByName(map);
			// The loop does not stop at the first hit: any returned row whose id differs sets
			// true. A new record with a null id differs from every row, so any match returns true.
			// A row with a null id throws NullPointerException, which the catch wraps.
			if (!list.isEmpty()) {
				for (MonitorType type : list) {
					if (!type.getId().equals(monitorType.getId())) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			// A null monitorType fails the same way, since getName throws NullPointerException
			// inside the try.
			throw new DubboProviderException(e.getMessage(), e);
		}
		return result;
	}

}

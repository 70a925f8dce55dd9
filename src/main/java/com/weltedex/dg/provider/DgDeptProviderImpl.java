/*
 * Dubbo provider for department entities: inherited CRUD runs through dgDeptMapper, and checkName
 * reports whether the mapper's checkName query counts at least one row, wrapping any failure in
 * DubboProviderException.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgDeptMapper;
import com.weltedex.dubbo.interprovider.dg.IDgDeptProvider;
import com.weltedex.entity.dg.DgDept;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgDeptProviderImpl extends DubboBaseInterfaceImpl<DgDept> implements IDgDeptProvider {
	
	@Autowired
    @Qualifier("dgDeptMapper")
	private DgDeptMapper dgDeptMapper;

	public BaseInterfaceMapper<DgDept> getBaseInterfaceMapper() {
		return dgDeptMapper;
	}

	/**
	 * Returns true for a count above zero and false for zero.
	 */
	public boolean checkName(DgDept dgDept) throws DubboProviderException {
		try {
			int count = dgDeptMapper.checkName(dgDept);
			if(count > 0){
				return true;
			}else{
				return false;
			}
			
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		
	}

}

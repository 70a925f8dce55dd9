/*
 * Exposes backup detail rows through the base provider's operations using the detail mapper. It
 * adds a lookup of all details that belong to one backup id.
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataBackupDetailMapper;
import com.weltedex.dubbo.interprovider.db.IDataBackupDetailProvider;
import com.weltedex.entity.db.DataBackupDetail;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DataBackupDetailProviderImpl extends
		BaseProviderImpl<DataBackupDetail> implements
		IDataBackupDetailProvider {
	@Autowired
	@Qualifier("dataBackupDetailMapper")
	private DataBackupDetailMapper dataBackupDetailMapper;

	@Override
	public BaseInterfaceMapper<DataBackupDetail> getMapper() {

		return dataBackupDetailMapper;
	}

	@Override
	public List<DataBackupDetail> findListByBackId(String backId) {
		
		// The call goes straight to the mapper. Unlike the base operations, exceptions here are
		// not wrapped in DubboProviderException.
		return dataBackupDetailMapper.findListByBackId(backId);
	}

}

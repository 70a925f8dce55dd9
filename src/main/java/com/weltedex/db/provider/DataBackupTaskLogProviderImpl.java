/*
 * Provides the base provider operations for backup task logs, plus a method that clears all log
 * rows at once.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataBackupTaskLogMapper;
import com.weltedex.dubbo.interprovider.db.IDataBackupTaskLogProvider;
import com.weltedex.entity.db.DataBackupTaskLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DataBackupTaskLogProviderImpl extends BaseProviderImpl<DataBackupTaskLog> implements IDataBackupTaskLogProvider {

	@Autowired
	@Qualifier("dataBackupTaskLogMapper")
	private DataBackupTaskLogMapper dataBackupTaskLogMapper;

	@Override
	public BaseInterfaceMapper<DataBackupTaskLog> getMapper() {

		return dataBackupTaskLogMapper;
	}

	@Override
	public boolean deleteAll() throws DubboProviderException {
		boolean flag = false;
		try {
			// The mapper's boolean result is passed through. An exception is printed and
			// swallowed, so the caller sees false rather than an exception.
			flag = dataBackupTaskLogMapper.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}



}

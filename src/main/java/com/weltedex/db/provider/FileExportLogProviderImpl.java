/*
 * Serves file export log records through the generic provider base, handing it the export log
 * mapper through getMapper.
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileExportLogMapper;
import com.weltedex.dubbo.interprovider.db.IFileExportLogProvider;
import com.weltedex.entity.db.FileExportLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileExportLogProviderImpl extends BaseProviderImpl<FileExportLog> implements IFileExportLogProvider {

	@Autowired
	@Qualifier("fileExportLogMapper")
	private FileExportLogMapper fileExportLogMapper;
	
	@Override
	public BaseInterfaceMapper<FileExportLog> getMapper() {
		return fileExportLogMapper;
	}

}

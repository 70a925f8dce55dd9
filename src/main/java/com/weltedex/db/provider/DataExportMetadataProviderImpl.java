/*
 * Exposes export metadata records through the inherited provider operations, supplying only the
 * mapper they run against.
 */
package com.weltedex.db.provider;

import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataExportMetadataMapper;
import com.weltedex.dubbo.interprovider.db.IDataExportMetadataProvider;
import com.weltedex.entity.db.DataExportMetadata;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 导出元数据
 *
 */
public class DataExportMetadataProviderImpl extends BaseProviderImpl<DataExportMetadata> implements IDataExportMetadataProvider {
	
	@Autowired
	@Qualifier("dataExportMetadataMapper")
	private DataExportMetadataMapper dataExportMetadataMapper;

	@Override
	public BaseInterfaceMapper<DataExportMetadata> getMapper() {
		return dataExportMetadataMapper;
	}

}

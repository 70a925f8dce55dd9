/*
 * Serves the column-info rows stored per metadata version. The base class gets
 * databaseMetaDataRdbmsInfoMapper through getBaseInterfaceMapper, and findByMetaDataVersionId
 * lists the rows of one version, the same rows the metadata provider deletes by version id before
 * removing a version.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DatabaseMetaDataRdbmsInfoMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DatabaseMetaDataRdbmsInfoProviderImpl extends DubboBaseInterfaceImpl<DatabaseMetaDataRdbmsInfo>
		implements IDatabaseMetaDataRdbmsInfoProvider {

	@Autowired
	@Qualifier("databaseMetaDataRdbmsInfoMapper")
	private DatabaseMetaDataRdbmsInfoMapper databaseMetaDataRdbmsInfoMapper;

	public BaseInterfaceMapper<DatabaseMetaDataRdbmsInfo> getBaseInterfaceMapper() {
		return this.databaseMetaDataRdbmsInfoMapper;
	}

	@Override
	public List<DatabaseMetaDataRdbmsInfo> findByMetaDataVersionId(String versionId) {
		// Mapper exceptions propagate unwrapped here.
		return this.databaseMetaDataRdbmsInfoMapper.findByMetaDataVersionId(versionId);
	}
}

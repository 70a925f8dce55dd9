/*
 * Manages table metadata records. It saves a record together with its type link row and storage
 * link row, and deletes a record along with its links, its versions and each version's column-info
 * rows. It also checks names for clashes, looks records up by storage or code, and reads live
 * column definitions through an adapter picked by the storage's type. The metadata id ties all
 * these rows together: save inserts the metadata row before the two link rows that carry its id,
 * and deletion removes dependent rows before the metadata row itself. updateTableField clears
 * versions the same way and then has the version provider build them again.
 */
package com.weltedex.db.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataAssociateMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.db.mapper.DatabaseMetaDataRdbmsInfoMapper;
import com.weltedex.db.mapper.DatabaseMetaDataTypeAssociateMapper;
import com.weltedex.db.mapper.DatabaseMetaDataTypeMapper;
import com.weltedex.db.mapper.DatabaseMetaDataVersionMapper;
import com.weltedex.db.workflow.adapter.db.DBFactoryAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataAssociate;
import com.weltedex.entity.db.DatabaseMetaDataType;
import com.weltedex.entity.db.DatabaseMetaDataTypeAssociate;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.weltedex.workflow.db.DataColumn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * getBaseInterfaceMapper hands databaseMetaDataMapper to the base class; the other mappers cover
 * the link, version and column-info tables keyed by the metadata id.
 */
public class DatabaseMetaDataProviderImpl extends DubboBaseInterfaceImpl<DatabaseMetaData>
		implements IDatabaseMetaDataProvider {
	@Autowired
	@Qualifier("databaseMetaDataMapper")
	private DatabaseMetaDataMapper databaseMetaDataMapper;

	@Autowired
	@Qualifier("databaseMetaDataTypeAssociateMapper")
	private DatabaseMetaDataTypeAssociateMapper databaseMetaDataTypeAssociateMapper;

	@Autowired
	@Qualifier("databaseMetaDataTypeMapper")
	private DatabaseMetaDataTypeMapper databaseMetaDataTypeMapper;

	@Autowired
	@Qualifier("databaseMetaDataRdbmsInfoMapper")
	private DatabaseMetaDataRdbmsInfoMapper databaseMetaDataRdbmsInfoMapper;

	@Autowired
	@Qualifier("databaseMetaDataAssociateMapper")
	private DatabaseMetaDataAssociateMapper databaseMetaDataAssociateMapper;

	@Autowired
	@Qualifier("databaseManagerMapper")
	private DatabaseManagerMapper databaseManagerMapper;

	@Autowired
	@Qualifier("databaseMetaDataVersionMapper")
	private DatabaseMetaDataVersionMapper databaseMetaDataVersionMapper;

	/**
	 * Used only by updateTableField, to regenerate versions after the old ones are removed.
	 */
	@Autowired
	@Qualifier("databaseMetaDataVersionProvider")
	private IDatabaseMetaDataVersionProvider databaseMetaDataVersionProvider;

	/**
	 * 判断元数据表tableName在同存储下是否已存在
	 */
	private boolean checkIfExistsInDatabase(DatabaseMetaData metaData) {
		boolean ifExists = false;
		// Existence is keyed by storage id plus table name, not by display name; one or more
		// matching rows counts as existing.
		List<DatabaseMetaData> list = databaseMetaDataMapper.findByStorageIdAndTableName(metaData.getStorageManagerId(),
				metaData.getTableName());
		if (list.size() > 0) {
			ifExists = true;
		}
		return ifExists;
	}

	@Override
	public String save(DatabaseMetaData metaData) throws DubboProviderException {
		// A duplicate table name in the same storage makes save return null without writing
		// anything, so callers must treat a null id as "already exists".
		if (checkIfExistsInDatabase(metaData))
			return null;
		// Null appendonly and compress flags are stored as 0 rather than null.
		if (metaData.getAppendonly() == null) {
			metaData.setAppendonly(0);
		}
		if (metaData.getCompress() == null) {
			metaData.setCompress(0);
		}
		// Both ids are generated before the inserts so the metadata id can be set on the record
		// and reused as the foreign key in each link row.
		String metaDataId = IDGenerator.getID();
		String metaDataTypeAssociateId = IDGenerator.getID();
		try {
			// The metadata row goes in first, then the type link and the storage link, both
			// pointing at metaDataId.
			metaData.setId(metaDataId);
			this.databaseMetaDataMapper.save(metaData);
			// 创建元数据类型关联关系
			DatabaseMetaDataTypeAssociate metaDataTypeAssociate = new DatabaseMetaDataTypeAssociate();
			metaDataTypeAssociate.setMetadataTypeId(metaData.getMetaDataTypeId());
			metaDataTypeAssociate.setMetadataId(metaDataId);
			metaDataTypeAssociate.setId(metaDataTypeAssociateId);
			this.databaseMetaDataTypeAssociateMapper.save(metaDataTypeAssociate);
			// 关联存储信息
			DatabaseMetaDataAssociate storageMetaDataAssociate = new DatabaseMetaDataAssociate();
			storageMetaDataAssociate.setId(IDGenerator.getID());
			storageMetaDataAssociate.setMetaDataId(metaDataId);
			storageMetaDataAssociate.setStorageDbId(metaData.getStorageManagerId());
			this.databaseMetaDataAssociateMapper.save(storageMetaDataAssociate);
			return metaDataId;
		} catch (Exception e) {
			// Failures surface as an unchecked RuntimeException rather than
			// DubboProviderException; rows inserted earlier in this call are not removed here.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		int count = 0;
		// ids is a comma-separated list, e.g. "a,b" gives two ids processed in turn; trailing
		// empty entries are dropped by split.
		String[] idArray = ids.split(",");
		for (String id : idArray) {
			try {
				// Order per id: storage link, then for each version its column-info rows before
				// the version row, then the type link, and finally the metadata row itself.
				this.databaseMetaDataAssociateMapper.deleteByMetadataId(id);
				List<DatabaseMetaDataVersion> versions = databaseMetaDataVersionMapper.findByMetaDataId(id);
				if (versions != null && !versions.isEmpty()) {
					for (DatabaseMetaDataVersion v : versions) {
						databaseMetaDataRdbmsInfoMapper.deleteByMetaDataVersionId(v.getId());
						databaseMetaDataVersionMapper.deleteById(v.getId());
					}
				}
				this.databaseMetaDataTypeAssociateMapper.deleteByMetaDataId(id);
				this.databaseMetaDataMapper.deleteById(id);
				count++;
			} catch (Exception e) {
				log.error("DubboBaseInterfaceImpl deleteById ", e);
				// The first failing id stops the loop and throws; ids handled before it stay
				// deleted by this method.
				throw new DubboProviderException(e.getMessage(), e);

			}
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the name is already taken by another record in the same storage. A blank
	 * id means a new record, so any match clashes; otherwise only the first match is compared,
	 * e.g. editing record "x" whose name is held by "y" returns true, while the first match being
	 * "x" itself returns false.
	 */
	public boolean checkName(DatabaseMetaData metaData) throws DubboProviderException {
		boolean flag = false;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", metaData.getName());
			map.put("storageManagerId", metaData.getStorageManagerId());
			List<DatabaseMetaData> list = this.databaseMetaDataMapper.findByName(map);
			String id = metaData.getId();
			if (list.size() > 0) {
				if (StringUtils.isBlank(id)) {
					// 添加的情况
					flag = true;
				} else {// 更新的情况
					DatabaseMetaData entity = list.get(0);
					if (entity.getId().equals(id)) {// 数据库中的记录和页面上传过来的记录是同一条，说明该 数据源没有改名
						flag = false;
					} else {
						flag = true;
					}
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	public boolean checkIsUse(String id) throws DubboProviderException {
		boolean flag = false;

		return flag;
	}

	@Override
	public List<DatabaseMetaData> findByStorageId(String storageManagerId) throws DubboProviderException {
		// Plain pass-through to the mapper; these lookups wrap any mapper failure in
		// DubboProviderException.
		try {
			return this.databaseMetaDataMapper.findByStorageId(storageManagerId);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	public List<DatabaseMetaData> findMetaDataAndVersionByStorageId(String storageManagerId)
			throws DubboProviderException {
		try {
			return this.databaseMetaDataMapper.findMetaDataAndVersionByStorageId(storageManagerId);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	public List<DatabaseMetaData> findMetaDataByStorageId(String storageManagerId) throws DubboProviderException {
		try {
			return this.databaseMetaDataMapper.findMetaDataByStorageId(storageManagerId);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	public List<DatabaseMetaDataType> findMetaDataTypeByMetadataId(String id) throws DubboProviderException {
		try {
			return this.databaseMetaDataTypeMapper.findMetaDataTypeByMetadataId(id);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	public BaseInterfaceMapper<DatabaseMetaData> getBaseInterfaceMapper() {
		return this.databaseMetaDataMapper;
	}

	/**
	 * Counts every metadata row through the mapper, with no storage filter.
	 */
	public int countTables() {
		return this.databaseMetaDataMapper.count();
	}

	@Override
	public int countByDb(String dbId) {
		return this.databaseMetaDataMapper.countByDb(dbId);
	}

	public String updateTableField(String id) throws DubboProviderException {
		try {
			// Same version clean-up as in deleteByIds, but the metadata row and its link rows are
			// kept.
			List<DatabaseMetaDataVersion> versions = databaseMetaDataVersionMapper.findByMetaDataId(id);
			if (versions != null && !versions.isEmpty()) {
				for (DatabaseMetaDataVersion v : versions) {
					databaseMetaDataRdbmsInfoMapper.deleteByMetaDataVersionId(v.getId());
					databaseMetaDataVersionMapper.deleteById(v.getId());
				}
			}
			// Versions are rebuilt only after the old ones and their column-info rows are deleted;
			// the method returns the string "true" on success and throws otherwise.
			databaseMetaDataVersionProvider.saveAndImport(id);
			return "true";
		} catch (Exception e) {
			e.printStackTrace();
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	public List<DataColumn> getColumnsByTableId(String tableId, String sourceId) throws DubboProviderException {
		List<DataColumn> dataColumnList = Lists.newArrayList();
		try {
			// A blank tableId returns an empty list without any lookup.
			if (StringUtils.isNotBlank(tableId)) {
				DatabaseMetaData databaseMetaData = this.databaseMetaDataMapper.findById(tableId);
				// The storage's DatabaseManager comes from the remote database manager provider,
				// using the storage id stored on the metadata row.
				DatabaseManager databaseManager = DataBaseConsumer.getDatabaseManagerProvider()
						.findById(databaseMetaData.getStorageManagerId());// 查询数据源信息
				// Type code "00000200" routes to the index adapter; any other type uses the common
				// adapter, and both read fields for the same manager and table name.
				if ("00000200".equals(databaseManager.getType())) {// index仓库
					IIndexDBAdapter indexDB = DBFactoryAdapter.getInstance().getIndexDBAdapter();
					dataColumnList = indexDB.getTableField(databaseManager, databaseMetaData.getTableName());
				} else {
					ICommonDBAdapter commonDb = DBFactoryAdapter.getInstance().getCommonDBAdapter();
					dataColumnList = commonDb.getTableField(databaseManager, databaseMetaData.getTableName());
				}
				return dataColumnList;
			} else {
				return dataColumnList;
			}
		} catch (DaoException e) {
			e.printStackTrace();
			throw new DubboProviderException(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Builds flat tree nodes from the database managers whose type equals code; each node's
	 * parentId is set to code itself, so all nodes hang directly under the code node. No matches
	 * give an empty list.
	 */
	public List<Map<String, String>> metadataTypeTree(String code) throws DubboProviderException {
		Map<String, Object> params = Maps.newHashMap();
		params.put("type", code);
		List<DatabaseManager> list = this.databaseManagerMapper.findByMap(params);
		List<Map<String, String>> nodes = Lists.newArrayList();
		for (DatabaseManager manager : list) {
			Map<String, String> node = Maps.newHashMap();
			node.put("id", manager.getId());
			node.put("name", manager.getName());
			node.put("parentId", code);
			nodes.add(node);
		}
		return nodes;
	}

	public List<DatabaseMetaData> findByCode(String code) throws DubboProviderException {
		// Unlike the other lookups, mapper exceptions are not wrapped here.
		List<DatabaseMetaData> list = this.databaseMetaDataMapper.findByCode(code);
		return list;
	}
}

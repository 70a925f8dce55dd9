/*
 * Manages metadata type records: it checks that a name is unique among types sharing a parent,
 * tells whether a type is in use, and looks types up by type id or by metadata id. Mapper failures
 * in these methods are wrapped in DubboProviderException, and getBaseInterfaceMapper gives the
 * base class databaseMetaDataTypeMapper.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.DatabaseMetaDataTypeMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataTypeProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.DatabaseMetaDataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DatabaseMetaDataTypeProviderImpl extends DubboBaseInterfaceImpl<DatabaseMetaDataType>
		implements IDatabaseMetaDataTypeProvider {
	@Autowired
	@Qualifier("databaseMetaDataTypeMapper")
	private DatabaseMetaDataTypeMapper databaseMetaDataTypeMapper;

	/**
	 * Names only clash among types with the same parentId. No match gives false; a blank id (new
	 * type) with any match gives true; otherwise only the first match is compared, e.g. editing
	 * type "t1" whose first match is "t1" gives false, but a first match "t2" gives true.
	 */
	public boolean checkName(DatabaseMetaDataType metaDataType) throws DubboProviderException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", metaDataType.getName());
			map.put("parentId", metaDataType.getParentId());
			List<DatabaseMetaDataType> list = this.databaseMetaDataTypeMapper.findByMap(map);
			if (list.size() == 0) {
				return false;// 数据仓库名称未被使用
			}
			if (StringUtils.isBlank(metaDataType.getId())) {
				return true;// 数据仓库名称被使用
			}
			DatabaseMetaDataType metaDataTypeCompare = list.get(0);
			if (!metaDataTypeCompare.getId().equals(metaDataType.getId()))
				return true;// 如果两不相同，说明该记录被使用过
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return false;
	}

	public boolean checkIsUse(String id) throws DubboProviderException {
		boolean flag = false;
		try {
			// Any positive count from the mapper means the type is in use.
			int count = databaseMetaDataTypeMapper.checkIsUse(id);
			if (count > 0)
				flag = true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	public BaseInterfaceMapper<DatabaseMetaDataType> getBaseInterfaceMapper() {
		return this.databaseMetaDataTypeMapper;
	}

	public List findMetaDataTypeById(String id) throws DubboProviderException {
		List list = null;
		try {
			list = databaseMetaDataTypeMapper.findMetaDataTypeById(id);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return list;
	}

	public DatabaseMetaDataType findByMetaId(String metadataId) throws DubboProviderException {
		try {
			// Only the first type the mapper returns is used; a null or empty list gives null.
			List<DatabaseMetaDataType> list = databaseMetaDataTypeMapper.findMetaDataTypeByMetadataId(metadataId);
			if(list!=null&&list.size()>0){
				return list.get(0);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DubboProviderException(e);
		}

	}
}

/*
 * Serves item records and looks up the data sources an item is linked to. checkName counts items
 * that match the given one. getDataSourceByItemManageId reads the source-side and target-side
 * resource records for an item ID and copies their data-source fields into a map. It can also add
 * type names taken from the DbType or FileType lists.
 */
package com.weltedex.dg.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgItemMapper;
import com.weltedex.dubbo.interprovider.dg.IDgItemProvider;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.contants.DbType;
import com.weltedex.entity.contants.FileType;
import com.weltedex.entity.dg.DgItem;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsDgItemTarget;
import com.weltedex.resource.mapper.RsDgItemMapper;
import com.weltedex.resource.mapper.RsDgItemTargetMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgItemProviderImpl extends DubboBaseInterfaceImpl<DgItem> implements IDgItemProvider {
	
	@Autowired
	@Qualifier("dgItemMapper")
	private DgItemMapper dgItemMapper;
	
	/**
	 * Source-side and target-side resource records, both looked up with the same item ID.
	 */
	@Autowired
	@Qualifier("rsDgItemMapper")
	private RsDgItemMapper rsDgItemMapper;
	@Autowired
	@Qualifier("rsDgItemTargetMapper")
	private RsDgItemTargetMapper rsDgItemTargetMapper;

	@Override
	public BaseInterfaceMapper<DgItem> getBaseInterfaceMapper() {
		return dgItemMapper;
	}
	
	/**
	 * Returns true only when the mapper counts at least one match.
	 */
	@Override
	public boolean checkName(DgItem dgItem) throws DubboProviderException {
		try {
			int count = dgItemMapper.checkName(dgItem);
			if (count <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(),e);
		}
	}
	
	/**
	 * Type "0" gives the source record's fields and "1" the same keys from the target record. Type
	 * "2" gives source and target type IDs and names under separate key prefixes. Any other type,
	 * or a missing record, leaves those keys out, so the map may be empty. Failures are rethrown
	 * as a plain Exception.
	 */
	@Override
	public Map getDataSourceByItemManageId(String itemManageId,String type) throws Exception  {
		Map map = Maps.newHashMap();
		try {		
		if("0".equals(type)){
			RsDgItem resDgItem = rsDgItemMapper.findById(itemManageId);
			if(null != resDgItem){
				map.put("dsTypeId",  resDgItem.getDatasourceType());
				map.put("dsId", resDgItem.getDatasourceId());
				map.put("tableId", resDgItem.getSourceId());
				map.put("tableName", resDgItem.getTableName());
			}
		}
		else if("1".equals(type)){
			RsDgItemTarget rsDgIteTarget = rsDgItemTargetMapper.findById(itemManageId);
			if(null != rsDgIteTarget){
				map.put("dsTypeId",  rsDgIteTarget.getDatasourceType());
				map.put("dsId", rsDgIteTarget.getDatasourceId());
				map.put("tableId", rsDgIteTarget.getSourceId());
				map.put("tableName", rsDgIteTarget.getTableName());
			}
		}
		else if("2".equals(type)){
			RsDgItem resDgItem = rsDgItemMapper.findById(itemManageId);
			if(null != resDgItem){
				
				//获取数据源类型ID，数据源类型名称
				List<CommonType> typeList=null;
				// Item type "1" takes names from the relational list; any other value, null
				// included, uses the file-source list.
				if("1".equals(resDgItem.getItemType())){
					typeList=DbType.getRelDataSourceList();
				}else{
					typeList=FileType.getFileSourceList();
				}
				map.put("sourceDsTypeId",  resDgItem.getDatasourceType());
				// A linear scan stops at the first entry whose ID equals the type; with no match
				// the name key is left out. A null data-source type throws here.
				for(int s=0;s<typeList.size();s++){
					if(resDgItem.getDatasourceType().equals(typeList.get(s).getId())){
						map.put("sourceDsTypeName",  typeList.get(s).getName());
						break;
					}
				}
			
			}
			
			RsDgItemTarget rsDgIteTarget = rsDgItemTargetMapper.findById(itemManageId);
			if(null != rsDgIteTarget){
				
				//获取数据源类型ID，数据源类型名称
				List<CommonType> typeList=null;
				// The target's list choice is read from getDgItemType, while the source side uses
				// getItemType.
				if("1".equals(rsDgIteTarget.getDgItemType())){
					typeList=DbType.getRelDataSourceList();
				}else{
					typeList=FileType.getFileSourceList();
				}
				map.put("targetDsTypeId",  rsDgIteTarget.getDatasourceType());
				for(int s=0;s<typeList.size();s++){
					if(rsDgIteTarget.getDatasourceType().equals(typeList.get(s).getId())){
						map.put("targetDsTypeName",  typeList.get(s).getName());
						break;
					}
				}

			}
		}
		
		return map;
		}
		catch (Exception e) {
			throw new Exception(e.getMessage(),e);
		}
	}

}

/*
 * Looks up business object sub-records and derives analysis columns for them. getSourceName asks
 * the mapper for the source name of the first sub found for a business id. getColumns follows a
 * sub to its source item, then to the first metadata version of that item's source, and turns each
 * field of that version except "id" into a ColumnsAnalysis typed as "met" or "dim". Failures in
 * getSourceName and in the version lookup are logged and rethrown as DubboProviderException.
 */
package com.weltedex.dv.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectSubProvider;
import com.weltedex.dv.mapper.DvBusinessObjectSubMapper;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.weltedex.entity.dv.ColumnsAnalysis;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsDgItemTarget;
import com.weltedex.resource.mapper.RsDcItemMapper;
import com.weltedex.resource.mapper.RsDgItemTargetMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvBusinessObjectSubProviderImpl extends DubboBaseInterfaceImpl<DvBusinessObjectSub> implements IDvBusinessObjectSubProvider {
	@Autowired
	@Qualifier("dvBusinessObjectSubMapper")
	private DvBusinessObjectSubMapper dvBusinessObjectSubMapper;

	@Autowired
	@Qualifier("databaseMetaDataVersionProvider")
	private IDatabaseMetaDataVersionProvider databaseMetaDataVersionProvider;
	@Autowired
	@Qualifier("databaseMetaDataRdbmsInfoProvider")
	private IDatabaseMetaDataRdbmsInfoProvider databaseMetaDataRdbmsInfoProvider;
	@Autowired
	@Qualifier("rsDgItemTargetMapper")
	private RsDgItemTargetMapper rsDgItemTargetMapper;
	@Autowired
	@Qualifier("rsDcItemMapper")
	private RsDcItemMapper rsDcItemMapper;

	@Override
	public BaseInterfaceMapper<DvBusinessObjectSub> getBaseInterfaceMapper() {
		return dvBusinessObjectSubMapper;
	}

	@Override
	public DvBusinessObjectSub getSourceName(String businessId) throws DubboProviderException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("businessId", businessId);
			List<DvBusinessObjectSub> dvBusinessObjectSubs = dvBusinessObjectSubMapper.findByMap(map);
			if (dvBusinessObjectSubs != null && dvBusinessObjectSubs.size() > 0) {
				// Only the first sub of the business object is used; with no subs the result is
				// null.
				DvBusinessObjectSub s = dvBusinessObjectSubMapper.getSourceName(dvBusinessObjectSubs.get(0));
				return s;
			} else {
				return null;
			}
		} catch (Exception e) {
			log.error("DvBusinessObjectSubProviderImpl getSourceName ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	@Override
	public List<ColumnsAnalysis> getColumns(String businessSubId) throws DubboProviderException {
		// A missing sub yields null, while a found sub with no metadata version yields an empty
		// list.
		DvBusinessObjectSub businessObjectSub = dvBusinessObjectSubMapper.findById(businessSubId);
		// 需要找到子对象关联的存储主表
		if (businessObjectSub != null) {
			//获取对象所关联的源数据id  因为不同的sourceType对应不同的datasourceId
			String sourceId = "";
			// The sub's source id points into different tables: "0" selects a data mining target
			// item, and any other value selects a data cleaning item. Either item carries the
			// metadata source id used below.
			if (businessObjectSub.getSourceType().equals("0")) {
				//数据挖掘
				RsDgItemTarget itemTarget = rsDgItemTargetMapper.findById(businessObjectSub.getSourceId());
				sourceId = itemTarget.getSourceId();
			} else {
				//数据清洗
				RsDcItem dcItem = rsDcItemMapper.findById(businessObjectSub.getSourceId());
				sourceId = dcItem.getSourceId();
			}
			//主表的字段分析
			List<ColumnsAnalysis> columns = Lists.newArrayList();
			Map<String, Object> map = Maps.newHashMap();
			DatabaseMetaDataVersion version = null;
			//根据sourceId查找源数据对应的主表版本
			try {
				// When several versions exist, the first in the returned order is used.
				List<DatabaseMetaDataVersion> versions = databaseMetaDataVersionProvider.findByMetaDataId(sourceId);
				if (versions != null && !versions.isEmpty()) {
					version = versions.get(0);
				}
			} catch (Exception e) {
				log.error("DvBusinessObjectSubProviderImpl getColumns ", e);
				throw new DubboProviderException(e.getMessage(), e);
			}
			if (version == null) {
				return columns;
			}
			//取出该源数据下所有字段
			map.put("metaDataVersionId", version.getId());
			map.put("isNotDelete", "y");
			List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList = databaseMetaDataRdbmsInfoProvider.findByMap(map);
			if (metaDataRdbmsInfoList != null && !metaDataRdbmsInfoList.isEmpty()) {
				for (DatabaseMetaDataRdbmsInfo info : metaDataRdbmsInfoList) {
					ColumnsAnalysis column = new ColumnsAnalysis();
					column.setColumnId(info.getId());
					column.setName(info.getName());
					column.setField(info.getFieldName());
					column.setFieldType(info.getFieldType());
					// Type matching is by lowercase substring: "BIGINT" and "NUMBER" become "met",
					// while "VARCHAR" or "DECIMAL" fall to "dim".
					if (info.getFieldType().toLowerCase().contains("int") || info.getFieldType().toLowerCase().contains("num") || info.getFieldType().toLowerCase().contains("float")
							|| info.getFieldType().toLowerCase().contains("double")) {
						column.setIsMetOrDim("met");
					} else {
						column.setIsMetOrDim("dim");
					}
					// A field named id in any case, such as "ID", is dropped after being
					// classified and never reaches the result.
					if (info.getFieldName().toLowerCase().equals("id")) {
						// 如果是id，不属于维度也不属于度量，直接排除，不适用于分析
						continue;
					}
					columns.add(column);
				}
			}
			return columns;
		} else {
			return null;
		}
	}

}

/*
 * Keeps doctype records and their field-mapping rows in the database, in step with the mappings in
 * Elasticsearch. importAndSave copies an existing server mapping into rows. createMapping stores
 * caller-supplied rows, turns them into mapping JSON and pushes it, creating the index first when
 * it is missing. deleteById removes the rows and, for created doctypes that were not imported,
 * also deletes the server mapping. updateMapping changes only the database, and the created and
 * isImport flags set here decide which cascade steps a deletion takes.
 */
package com.weltedex.db.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.mapper.IndexDoctypeMapper;
import com.weltedex.db.mapper.IndexDoctypeMappingMapper;
import com.weltedex.db.mapper.IndexManagerMapper;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.interprovider.db.IIndexDoctypeProvider;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.entity.db.IndexDoctype;
import com.weltedex.entity.db.IndexDoctypeMapping;
import com.weltedex.entity.db.IndexManager;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class IndexDoctypeProviderImpl extends DubboBaseInterfaceImpl<IndexDoctype> implements IIndexDoctypeProvider {

	@Autowired
	@Qualifier("indexDoctypeMapper")
	private IndexDoctypeMapper indexDoctypeMapper;

	@Autowired
	@Qualifier("indexDoctypeMappingMapper")
	private IndexDoctypeMappingMapper indexDoctypeMappingMapper;

	@Autowired
	@Qualifier("indexManagerMapper")
	private IndexManagerMapper indexManagerMapper;

	/**
	 * Gives the doctype a new id and sets created and isImport to "1". deleteById compares these
	 * flags with IndexDoctype constants to choose its cleanup.
	 */
	@Override
	public boolean importAndSave(IndexDoctype doctype) throws Exception {
		// 初始化doctype
		doctype.setId(IDGenerator.getID());
		doctype.setCreated("1");
		doctype.setIsImport("1");
		
		IndexManager indexManager = indexManagerMapper.findById(doctype.getIndexManagerId());

		List<IndexDoctypeMapping> mappings = new ArrayList<>();
		//获取连接
		ICloudIndexClient client = EsUtil.getIndexClient(indexManager.getId(), indexManager.getUrl(),
				indexManager.getClusterName());
		//获取mapping
		Map<String, Object> map = client.getManager().getMapping(indexManager.getIndexName(), doctype.getDoctype());
		// When the server returns no mapping, nothing is saved and false is returned. A mapping
		// with no properties still saves the doctype row with no field rows.
		if (map != null) {
			// es的mapping中先属性properties
			Map<String, Object> properties = (Map<String, Object>) map.get("properties");
			if (properties != null && properties.size() > 0) {
				Iterator<String> iterator = properties.keySet().iterator();
				while(iterator.hasNext()) {
					IndexDoctypeMapping mapping = new IndexDoctypeMapping();
					// Each top-level property becomes one row, with the comment defaulting to the
					// field name. index and null_value are stringified, while store and geohash
					// are cast to Boolean and format and type to String.
					String key = iterator.next();
					mapping.setField(key);
					mapping.setComment(key);
					Map<String, Object> filed = (Map<String, Object>) properties.get(key);
					mapping.setNullValue(filed.get("null_value") != null ? filed.get("null_value").toString() : null);
					mapping.setType((String) filed.get("type"));
					mapping.setIndex(filed.get("index") != null ? filed.get("index").toString() : null);
					mapping.setStore((Boolean) filed.get("store"));
					mapping.setFormat((String) filed.get("format"));
					mapping.setGeohash((Boolean) filed.get("geohash"));
					mappings.add(mapping);
				}
			}
			//进行保存
			indexDoctypeMapper.save(doctype);
			//保存Mapping
			for (IndexDoctypeMapping mapping : mappings) {
				mapping.setDoctypeId(doctype.getId());
				mapping.setId(IDGenerator.getID());
				indexDoctypeMappingMapper.save(mapping);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true when another record already uses the name. With a null id, any match counts.
	 * With an id, only matches whose id differs count, so renaming record A to its own name gives
	 * false, while record B using it gives true. Mapper failures are rethrown unchecked.
	 */
	@Override
	public boolean checkName(String name, String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		// 根据name查询是有值
		try {
			List<IndexDoctype> list = indexDoctypeMapper.findByMap(map);
			// 判断集合是否为空
			if (list != null && list.size() > 0) {
				// 检测是否为空
				if (id != null) {
					for (IndexDoctype doctype : list) {
						//从数据库中获取到数据的id和传入的id不一致时，表示name重复
						if (!doctype.getId().equals(id)) {
							return true;
						}
					}
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<IndexDoctypeMapping> getMappings(String doctypeId) throws Exception {
		return indexDoctypeMappingMapper.findByDoctypeId(doctypeId);
	}

	/**
	 * Returns false before any write when the doctype or its manager is missing. Otherwise the
	 * database is written first, and the final result is whatever the server reports for
	 * createMapping.
	 */
	@Override
	public boolean createMapping(String doctypeId, List<IndexDoctypeMapping> list) throws Exception {
		IndexDoctype doctype = indexDoctypeMapper.findById(doctypeId);
		if (doctype == null) {
			return false;
		}
		IndexManager indexManager = indexManagerMapper.findById(doctype.getIndexManagerId());
		if (indexManager == null) {
			return false;
		}
		
		//保存
		doctype.setCreated("1");
		doctype.setUpdateDate(new Date());
		indexDoctypeMapper.update(doctype);
		for (IndexDoctypeMapping mapping : list) {
			mapping.setDoctypeId(doctypeId);
			mapping.setId(IDGenerator.getID());
			indexDoctypeMappingMapper.save(mapping);
		}
		
		//创建Mapping
		return createMapping(indexManager, doctype.getDoctype(), list);
	}

	/**
	 * Ensures the index exists, using the manager's shard and replica counts. It then posts JSON
	 * shaped as {doctype: {properties: {field: {type, index, format, null_value, store}}}}.
	 */
	private boolean createMapping(IndexManager indexManager, String doctype, List<IndexDoctypeMapping> list)
			throws Exception {
		ICloudIndexClient client = EsUtil.getIndexClient(indexManager.getId(), indexManager.getUrl(),
				indexManager.getClusterName());
		if (!client.getManager().existIndex(indexManager.getIndexName())) {
			client.getManager().createIndex(indexManager.getIndexName(), indexManager.getIndexShardsNum(),
					indexManager.getIndexReplicasNum());
		}

		// 第一层map存所有属性
		// 第二层map存单个属性的具体内容
		Map<String, Map<String, Object>> properties = new HashMap<>();

		for (IndexDoctypeMapping mapping : list) {
			Map<String, Object> map = new HashMap<>();
			map.put("type", mapping.getType());
			
		    // A string field with index null, empty or analyzed becomes text, and with
		    // not_analyzed becomes keyword. Any other index value keeps string.
		    if ("string".equals(mapping.getType())) {
			    	//属性为string时：index为空或为analyzed时类型转为text，index为not_analyzed时类型转为keyword
		        if (mapping.getIndex() == null || mapping.getIndex().isEmpty() || "analyzed".equals(mapping.getIndex())) {
		            map.put("type", "text");
		        } else if ("not_analyzed".equals(mapping.getIndex())) {
		            map.put("type", "keyword");
		        }
		    }

			// index is copied unless a string field was converted. For example, string plus
			// not_analyzed gives only {type: keyword}, while long plus no keeps index no.
			if (mapping.getIndex() != null && !"".equals(mapping.getIndex())
					&& !("string".equals(mapping.getType()) && !"string".equals(map.get("type")))) {
				map.put("index", mapping.getIndex());
			}
			if (mapping.getFormat() != null && !"".equals(mapping.getFormat())) {
				map.put("format", mapping.getFormat());
			}
			if (mapping.getNullValue() != null && !"".equals(mapping.getNullValue())) {
				map.put("null_value", mapping.getNullValue());
			}
			if (mapping.getStore() != null && !"".equals(mapping.getStore())) {
				map.put("store", mapping.getStore());
			}
			
			// 过滤geohash字段
			map.remove("geohash");
			
			// 进行包装
			properties.put(mapping.getField(), map);

		}
		Map<String, Object> docTypeMap = new HashMap<String, Object>();
		docTypeMap.put("properties", properties);
		
		Map<String, Object> retMap = new HashMap<>();
		retMap.put(doctype, docTypeMap);

		return client.getManager().createMapping(indexManager.getIndexName(), doctype,
				JSON.toJSONString(retMap));
	}

	/**
	 * Splits on commas and deletes each id in turn. The per-id results are ignored, so true comes
	 * back even when some ids were not found.
	 */
	@Override
	public boolean deleteByIds(String idstr) {
		String[] ids = idstr.split(",");
		for (String id : ids) {
			deleteById(id);
		}
		return true;
	}

	/**
	 * Deletes the doctype row even when its manager is gone, returning false in that case. For a
	 * created doctype, the mapping rows go next, and for a non-imported one the server mapping is
	 * deleted only if both the index and the mapping exist. The database deletions happen before
	 * the server call.
	 */
	@Override
	public boolean deleteById(String id) {
		IndexDoctype doctype = indexDoctypeMapper.findById(id);
		if (doctype == null) {
			return false;
		}
		IndexManager indexManager = indexManagerMapper.findById(doctype.getIndexManagerId());
		if (indexManager == null) {
			indexDoctypeMapper.deleteById(id);
			return false;
		}
		//先删除
		indexDoctypeMapper.deleteById(id);
		if (IndexDoctype.CREATED_TRUE.equals(doctype.getCreated())) {
			//有创建，做关联的级联删除
			indexDoctypeMappingMapper.deleteByDoctype(id);
			
			//并判断是否为非导入，非导入进行索引的删除
			if (IndexDoctype.ISIMPORT_FALSE.equals(doctype.getIsImport())) {
				ICloudIndexClient client = EsUtil.getIndexClient(indexManager.getId(),
						indexManager.getUrl(), indexManager.getClusterName());
				try {
			        //先查询mapping是否存在
			        if (client.getManager().existIndex(indexManager.getIndexName())
			                && client.getManager().existMapping(indexManager.getIndexName(), doctype.getDoctype())) {
			            //删除mapping
			            client.getManager().deleteMapping(indexManager.getIndexName(), doctype.getDoctype());
			        }
				}catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return true;
	}

	@Override
	public BaseInterfaceMapper<IndexDoctype> getBaseInterfaceMapper() {
		return indexDoctypeMapper;
	}

	/**
	 * Updates each supplied row in place by its existing id and refreshes the update dates. The
	 * server mapping is not touched.
	 */
	@Override
	public boolean updateMapping(String doctypeId, List<IndexDoctypeMapping> list) throws Exception {
		IndexDoctype doctype = indexDoctypeMapper.findById(doctypeId);
		if (doctype == null) {
			return false;
		}
		doctype.setUpdateDate(new Date());
		indexDoctypeMapper.update(doctype);
		for (IndexDoctypeMapping mapping : list) {
			mapping.setDoctypeId(doctypeId);
			mapping.setUpdateDate(new Date());
			indexDoctypeMappingMapper.update(mapping);
		}
		return true;
	}

}

/*
 * Index-database adapter that treats an index's mapping types as tables and the properties in a
 * type's mapping as columns. Each method opens its own CloudIndexClient from the source's IP, port
 * and cluster name, and closes it in a finally block. getConn turns failures into false, whereas
 * getTable and getTableField pass exceptions on to the caller.
 */
package com.weltedex.dg.workflow.adapter.db.servcie.impl;

import com.google.common.collect.Lists;
import com.weltedex.dg.utils.tool.DataSourceUtil;
import com.weltedex.dg.utils.tool.ESConnTool;
import com.weltedex.dg.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgTableProvider;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgTable;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.ICloudIndexManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描    述：索引数据库适配器实现
 */
public class IndexDBAdapterImpl implements IIndexDBAdapter{
	
	private IDgTableProvider getTableProvider(){
		return DgConsumer.getDgTableProvider();
	}

	@Override
	public boolean getConn(DgDbSource dbSource) throws Exception {
		CloudIndexClient cloudIndexClient = null;
		try {
			// A non-numeric port throws NumberFormatException, which the catch below turns into
			// false.
			cloudIndexClient = ESConnTool.getCloudIndexClient(dbSource.getIp(), Integer.parseInt(dbSource.getPort()), dbSource.getEsName());
	        if (cloudIndexClient.getManager() == null) {
				return false;
	        }else {
	    		String indexName = dbSource.getEsIndex();
	        	ICloudIndexManager indexManager = cloudIndexClient.getManager();
	        	// A null mapping result for the configured index counts as a failed connection.
	        	Map<String, String[]> indexTypes = indexManager.getMappings(new String[] {indexName});
	        	if(indexTypes == null) {
	        		return false;
	        	}
			}

		} catch (Exception e) {
            // Any failure, including a null client from ESConnTool, ends in false rather than an
            // exception.
            e.printStackTrace();
            return false;
		}finally {
			// 关闭客户端
			if (cloudIndexClient != null) {
				cloudIndexClient.close();
			}
		}
		return true;
	}

	@Override
	public List<DBTableInfo> getTable(DgDbSource dbSource) throws Exception {
		CloudIndexClient cloudIndexClient = null;
		List<DBTableInfo> tableInfoList = Lists.newArrayList();
		try {
			 /**
			  * 由于索引库没有表名这一说（可能是索引名，索引类型），所以这里获取的是索引类型
			  */
    		String indexName = dbSource.getEsIndex();

    		//连接索引数据库
			cloudIndexClient = ESConnTool.getCloudIndexClient(dbSource.getIp(), Integer.parseInt(dbSource.getPort()), dbSource.getEsName());
	        // When no client is returned, the method returns the empty list.
	        if (cloudIndexClient != null) {

	        	//连接索引库获取Types
	        	Map<String, String[]> indexTypes = cloudIndexClient.getManager().getMappings(new String[] {indexName});

	    		//获取已经保存的数据表
	    		Map<String,Object> map = new HashMap<String,Object>();
	    		map.put("dbSourceId", dbSource.getId());
	    		List<DgTable> tables = getTableProvider().findByMap(map);

	    		// The mapping map is keyed by index name, and each type name under the configured
	    		// index becomes one table entry. If that key is absent, the loop throws
	    		// NullPointerException.
	    		for(String indexType : indexTypes.get(indexName)) {
	        		DBTableInfo tableInfo = new DBTableInfo();
	        		tableInfo.setTableName(indexType);
					if(DataSourceUtil.isChecked(tableInfo.getTableName(),tables)){
						tableInfo.setChecked("true");
						tableInfo.setChkDisabled("true");
					}
					tableInfoList.add(tableInfo);
	    		}
			}
		} catch (Exception e) {
			throw e;
		}finally {
			// 关闭客户端
			if (cloudIndexClient != null) {
				cloudIndexClient.close();
			}
		}
		return tableInfoList;
	}

	@Override
	public List<DataColumn> getTableField(DgDbSource dbSource, String type) throws Exception {
		CloudIndexClient cloudIndexClient = null;
		try {
    		String indexName = dbSource.getEsIndex();
			cloudIndexClient = ESConnTool.getCloudIndexClient(dbSource.getIp(), Integer.parseInt(dbSource.getPort()), dbSource.getEsName());
	        // A missing client yields null here, not an empty list.
	        if (cloudIndexClient == null) {
	        	return null;
	        }else {
	        	Map<String, Object> mapping = cloudIndexClient.getManager().getMapping(indexName,type);
	        	
	        	List<DataColumn> dbColumnList = new ArrayList<DataColumn>();
	        	
	        	// Every key under "properties" is one field, e.g. {"title":{"type":"text"}}
	        	// becomes a column named title with type name text, tagged with the requested type
	        	// as its table. A property without a "type" entry gets a null type name.
	        	Map<String, Object> colum = (Map<String, Object>) mapping.get("properties");
	        	for(String key : colum.keySet()) {
	        		Map<String,String> value = (Map<String, String>) colum.get(key);
	        		String fieldType = value.get("type");
	        		DataColumn dbColumn = new DataColumn();
	        		dbColumn.setFieldName(key);
	        		dbColumn.setFieldTypeName(fieldType);
	        		dbColumn.setTableName(type);
	        		dbColumnList.add(dbColumn);
	        	}
	        	return dbColumnList;
			}
		} catch (Exception e) {
			throw e;
		}finally {
			// 关闭客户端
			if (cloudIndexClient != null) {
				cloudIndexClient.close();
			}
		}
	}

	@Override
	public Object getTableSql(Map<String, Object> map) throws Exception {
		return null;
	}

	@Override
	public Object getTableData(Map<String, Object> map) throws Exception {
		return null;
	}

	
}

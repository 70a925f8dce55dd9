/*
 * Serves an index-store EtlDbSource through a CloudIndexClient built from the source's ip, numeric
 * port and esName, with the index name taken from getEsIndex. Types listed in the index mapping
 * act as tables, and the properties of one type's mapping act as columns. Every method creates its
 * own client and closes it in finally, so no client outlives a call.
 */
package com.weltedex.etl.workflow.adapter.db.servcie.impl;

import com.google.common.collect.Lists;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlTableProvider;
import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.entity.etl.EtlTable;
import com.weltedex.etl.utils.tool.DataSourceUtil;
import com.weltedex.etl.utils.tool.ESConnTool;
import com.weltedex.etl.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.ICloudIndexManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IndexDBAdapterImpl implements IIndexDBAdapter {
	private IEtlTableProvider getEtlTableProvider() {
		return ETLConsumer.getEtlTableProvider();
	}

	public boolean getConn(EtlDbSource etlDbSource) throws Exception {
		CloudIndexClient cloudIndexClient = null;
		try {
			// Any failure here, including a non-numeric port or a null client, is caught and
			// reported as false rather than thrown.
			cloudIndexClient = ESConnTool.getCloudIndexClient(etlDbSource.getIp(), Integer.parseInt(etlDbSource.getPort()), etlDbSource.getEsName());
			if (cloudIndexClient.getManager() == null) return false;

			String indexName = etlDbSource.getEsIndex();
			ICloudIndexManager indexManager  = cloudIndexClient.getManager();
			// The index counts as reachable only if the manager exists and returns a mapping for
			// the configured index.
			Map<String, String[]> indexTypes = indexManager.getMappings(new String[]{ indexName });
			if(indexTypes == null) return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cloudIndexClient != null) {
				cloudIndexClient.close();
			}
		}
		return true ;
	}

	public List<DBTableInfo> getTable(EtlDbSource sourceDto) throws Exception {
		CloudIndexClient cloudIndexClient = null ;
		// Stays empty and is returned unchanged when no client could be built.
		List<DBTableInfo> tableInfoList = Lists.newArrayList();
		try{
			String indexName = sourceDto.getEsIndex();
			cloudIndexClient = ESConnTool.getCloudIndexClient(sourceDto.getIp(), Integer.parseInt(sourceDto.getPort()), sourceDto.getEsName());
			if(cloudIndexClient!=null){
				// getMappings maps index name to type names; for example, {orders: [a, b]}
				// produces two DBTableInfo entries named a and b.
				Map<String, String[]> indexTypes  = cloudIndexClient.getManager().getMappings(new String[]{indexName});
				Map<String, Object> map = new HashMap<>();
				map.put("dbSourceId", sourceDto.getId());
				// Types already registered for this source id are flagged checked and disabled, as
				// in the relational adapter.
				List<EtlTable> tables = getEtlTableProvider().findByMap(map);
				for(String indexType : indexTypes.get(indexName)){
					DBTableInfo tableInfo = new DBTableInfo();
					tableInfo.setTableName(indexType);
					if ( DataSourceUtil.isChecked(tableInfo.getTableName(), tables) ) {
						tableInfo.setChecked("true");
						tableInfo.setChkDisabled("true");
					}
					tableInfoList.add(tableInfo);
				}
			}
		}catch (Exception e){
			throw e ;
		}finally {
			if (cloudIndexClient != null) {
				cloudIndexClient.close();
			}
		}
		return tableInfoList ;
	}

	public List<DataColumn> getTableField(EtlDbSource etlDbSource, String tableName) throws Exception {
		CloudIndexClient cloudIndexClient = null ;
		try{
			String indexName = etlDbSource.getEsIndex();
			cloudIndexClient = ESConnTool.getCloudIndexClient(etlDbSource.getIp(), Integer.parseInt(etlDbSource.getPort()), etlDbSource.getEsName());
			// Unlike getTable, a missing client yields null rather than an empty list.
			if(cloudIndexClient==null){
				return null;
			}
			Map<String,Object> mapping = cloudIndexClient.getManager().getMapping(indexName,tableName);
			List<DataColumn> dbColumnList = new ArrayList<>();
			// Each key under properties is a field name, and the type entry of its map is the type
			// name. For example, properties {name: {type: keyword}} gives a column named name of
			// type keyword, tagged with this table. No primary-key, null or size data is set.
			Map<String,Object> colum = (Map<String, Object>) mapping.get("properties");
			Iterator<String> it = colum.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				Map<String,String> value = (Map<String, String>) colum.get(key);
				String type = value.get("type");
				DataColumn dbColumn = new DataColumn();
				dbColumn.setFieldName(key);
				dbColumn.setFieldTypeName(type);
				dbColumn.setTableName(tableName);
				dbColumnList.add(dbColumn);
			}
			return dbColumnList;
		}catch (Exception e){
			throw e;
		}finally {
			if (cloudIndexClient != null) {
				cloudIndexClient.close();
			}
		}
	}

	public Object getTableSql(Map<String, Object> map) throws Exception {
		return null;
	}

	public Object getTableData(Map<String, Object> map) throws Exception {
		return null;
	}
}

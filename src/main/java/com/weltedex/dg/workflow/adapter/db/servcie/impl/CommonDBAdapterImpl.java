/*
 * Relational adapter that reads table and column metadata from a live JDBC connection built from a
 * DgDbSource's driver, URL and credentials. getTable merges the live table list with the tables
 * already saved for that source, which it fetches through the Dubbo table provider. getConn only
 * checks that a connection can be opened.
 */
package com.weltedex.dg.workflow.adapter.db.servcie.impl;

import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.dg.utils.tool.DataSourceUtil;
import com.weltedex.dg.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgTableProvider;
import com.weltedex.entity.contants.RelDataBaseUtils;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgTable;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描    述：关系数据库适配器实现
 */
public class CommonDBAdapterImpl implements ICommonDBAdapter{
	
	/**
	 * Looked up from DgConsumer on every call rather than held in a field.
	 */
	private IDgTableProvider getTableProvider(){
		return DgConsumer.getDgTableProvider();
	}

	@Override
	public boolean getConn(DgDbSource dbSource) throws Exception {
		// A non-null connection counts as success and is closed at once, so no connection stays
		// open. Exceptions from DSUtils propagate to the caller.
		Connection conn = DSUtils.getConn(dbSource.getDriverName(), dbSource.getUrl(), dbSource.getUsername(), dbSource.getPassword());
		if(conn != null){
			DSUtils.closeConn(conn);
			return true;
		}else{
			return false;
		}
	}

	@Override
	public List<DBTableInfo> getTable(DgDbSource dbSource) throws Exception {
		//获取当前连接的所有表
		List<DBTableInfo> tableInfoList = DataSourceUtil.getTableNameByCon(dbSource);

		//获取已经保存的数据表
		Map<String,Object> map = new HashMap<>();
		// The saved-table lookup is keyed only by this source's id.
		map.put("dbSourceId", dbSource.getId());
		List<DgTable> tables = getTableProvider().findByMap(map);

		for(DBTableInfo tableInfo : tableInfoList){
			// Tables already saved are marked checked and disabled. All other tables keep whatever
			// values DBTableInfo gives them.
			if(DataSourceUtil.isChecked(tableInfo.getTableName(),tables)){
				tableInfo.setChecked("true");
				tableInfo.setChkDisabled("true");
			}
		}
		return tableInfoList;
	}

	@Override
	public List<DataColumn> getTableField(DgDbSource dbSource, String tableName) throws Exception {
		Connection conn = null;
		try {
			//数据库连接对象
			conn = DSUtils.getConn(dbSource.getDriverName(), dbSource.getUrl(), dbSource.getUsername(), dbSource.getPassword());
			//获取表字段
			List<Map<String,Object>> columnList = null;
			// A null source type throws NullPointerException here. Only the listed type passes a
			// schema, and every other type passes null.
			if(dbSource.getSourceType().equals("00000001")){//以大写用户名作为模式名
				columnList = RelDataBaseUtils.findTableColumnList(conn, tableName, dbSource.getUsername().toUpperCase());
			}else{
				columnList = RelDataBaseUtils.findTableColumnList(conn, tableName, null);
			}
			//表字段
			List<DataColumn> dbColumnList = new ArrayList<DataColumn>();
			// Each metadata row must hold these keys with these Java types. For example, a
			// COLUMN_TYPE that is not an Integer throws ClassCastException.
			for(Map<String,Object> map : columnList){
				DataColumn dbColumn = new DataColumn();
				dbColumn.setFieldName((String)map.get("COLUMN_NAME"));
				dbColumn.setFieldTypeName((String)map.get("TYPE_NAME"));
				dbColumn.setFieldType((Integer)map.get("COLUMN_TYPE"));
				dbColumn.setIsPk((String)map.get("isPk"));
				dbColumn.setIsNull((String)map.get("isNull"));
				dbColumn.setSize((String)map.get("COLUMN_SIZE"));
				dbColumnList.add(dbColumn);
			}
			return dbColumnList;
		} catch (Exception e) {
			e.printStackTrace();
			// The stack trace is printed and the same exception is rethrown, while the finally
			// block still closes the connection.
			throw e;
		}finally{
			RelDataBaseUtils.closeConn(conn);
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

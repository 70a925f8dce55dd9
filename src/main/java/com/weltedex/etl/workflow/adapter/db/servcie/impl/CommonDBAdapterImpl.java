/*
 * Serves a relational EtlDbSource through connections opened by DSUtils. getConn only probes
 * reachability. getTable merges the live table list with the tables already recorded for this
 * source through the remote table provider. getTableField converts column metadata rows into
 * DataColumn objects. getConn and getTableField each open and close their own connection, so none
 * is kept between calls.
 */
package com.weltedex.etl.workflow.adapter.db.servcie.impl;

import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlTableProvider;
import com.weltedex.entity.contants.RelDataBaseUtils;
import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.entity.etl.EtlTable;
import com.weltedex.etl.utils.tool.DataSourceUtil;
import com.weltedex.etl.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDBAdapterImpl implements ICommonDBAdapter {
	/**
	 * Looked up through ETLConsumer on each call rather than stored in a field.
	 */
	private IEtlTableProvider getEtlTableProvider() {
		return ETLConsumer.getEtlTableProvider();
	}

	public boolean getConn(EtlDbSource etlDbSource) throws Exception {
		// Any exception from opening the connection propagates instead of yielding false; a
		// successful connection is closed at once because only reachability is checked.
		Connection connection = DSUtils.getConn(etlDbSource.getDriverName(), etlDbSource.getUrl(), etlDbSource.getUsername(), etlDbSource.getPassword());
		if (connection != null) {
			DSUtils.closeConn(connection);
			return true;
		} else {
			return false;
		}
	}

	public List<DBTableInfo> getTable(EtlDbSource etlDbSource) throws Exception {
		List<DBTableInfo> tableInfoList = DataSourceUtil.getTableNameByCon(etlDbSource) ;
		Map<String, Object> map = new HashMap<>();
		// Tables registered for this source are found by its id. Each live table for which
		// isChecked returns true against them is marked checked and disabled, using the string
		// "true".
		map.put("dbSourceId", etlDbSource.getId());
		List<EtlTable> tables = getEtlTableProvider().findByMap(map);
		for ( DBTableInfo tableInfo : tableInfoList ) {
			if ( DataSourceUtil.isChecked(tableInfo.getTableName(), tables) ) {
				tableInfo.setChecked("true");
				tableInfo.setChkDisabled("true");
			}
		}
		return tableInfoList ;
	}

	public List<DataColumn> getTableField(EtlDbSource etlDbSource, String tableName) throws Exception {
		Connection targetDbConn = null;
		try {
			targetDbConn = DSUtils.getConn(etlDbSource.getDriverName(), etlDbSource.getUrl(), etlDbSource.getUsername(), etlDbSource.getPassword());
			List<Map<String, Object>> list = null;
			// Source type code 00000001 passes the uppercased username as the third argument of
			// the column lookup; every other type passes null.
			if (etlDbSource.getSourceType().equals("00000001")) {//用户名需转换为大写
				list = RelDataBaseUtils.findTableColumnList(targetDbConn, tableName, etlDbSource.getUsername().toUpperCase());
			} else {
				list = RelDataBaseUtils.findTableColumnList(targetDbConn, tableName, null);
			}
			List<DataColumn> dbColumnList = new ArrayList<>();
			// Each metadata row is copied by key. The casts expect COLUMN_TYPE to be an Integer
			// and COLUMN_SIZE a String, and a different type throws ClassCastException.
			for (Map<String, Object> map : list) {
				DataColumn dbColumn = new DataColumn();
				dbColumn.setFieldName((String) map.get("COLUMN_NAME"));//字段名称
				dbColumn.setFieldTypeName((String) map.get("TYPE_NAME"));//字段类型名称
				dbColumn.setFieldType((Integer) map.get("COLUMN_TYPE"));//字段类型
				dbColumn.setIsPk((String) map.get("isPk"));//是否主键
				dbColumn.setIsNull((String) map.get("isNull"));//是否允许为空
				dbColumn.setSize((String) map.get("COLUMN_SIZE"));//允许大小
				dbColumnList.add(dbColumn);
			}
			return dbColumnList;
		} catch (Exception e) {
			// Failures are printed and rethrown. The finally block still runs closeConn, with a
			// null connection if opening it failed.
			e.printStackTrace();
			throw e;
		} finally {
			RelDataBaseUtils.closeConn(targetDbConn);
		}
	}

	public Object getTableSql(Map<String,Object> map) throws Exception {
		return null;
	}

	public Object getTableData(Map<String, Object> map) throws Exception {
		return null;
	}
}

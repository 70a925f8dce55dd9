/*
 * Contract for relational-source adapters: test connectivity to an EtlDbSource, list its tables,
 * describe one table's columns, plus two map-driven operations returning untyped Objects. Every
 * method may throw a checked Exception.
 */
package com.weltedex.etl.workflow.adapter.db.servcie;

import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

public interface ICommonDBAdapter {
	boolean getConn(EtlDbSource etlDbSource) throws Exception;

	List<DBTableInfo> getTable(EtlDbSource etlDbSource) throws Exception;

	List<DataColumn> getTableField(EtlDbSource etlDbSource, String table) throws Exception;

	Object getTableSql(Map<String, Object> map) throws Exception;

	Object getTableData(Map<String, Object> map) throws Exception;
}

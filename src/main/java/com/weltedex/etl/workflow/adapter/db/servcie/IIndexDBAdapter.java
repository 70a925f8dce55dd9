/*
 * Contract for index-store adapters with the same method set as ICommonDBAdapter, but as a
 * separate type, so the two cannot be used interchangeably.
 */
package com.weltedex.etl.workflow.adapter.db.servcie;

import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

public interface IIndexDBAdapter {
	boolean getConn(EtlDbSource etlDbSource) throws Exception;

	List<DBTableInfo> getTable(EtlDbSource sourceDto) throws Exception;

	List<DataColumn> getTableField(EtlDbSource etlDbSource, String table) throws Exception;

	Object getTableSql(Map<String, Object> map) throws Exception;

	Object getTableData(Map<String, Object> map) throws Exception;
}

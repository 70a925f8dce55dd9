/*
 * Contract for index data sources that mirrors the relational adapter. It covers checking
 * connectivity, listing index types as tables, listing one type's fields, and two map-driven data
 * lookups.
 */
package com.weltedex.dg.workflow.adapter.db.servcie;

import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

/**
 * 描    述：索引数据库适配器接口
 */
public interface IIndexDBAdapter {
	
	public boolean getConn(DgDbSource dbSource)throws Exception;
	
	public List<DBTableInfo> getTable(DgDbSource dbSource)throws Exception;
	
	public List<DataColumn> getTableField(DgDbSource dbSource,String tablenaem)throws Exception;
	
	/**
	 * 以sql的方式获取数据库中表数据
	 */
	public Object getTableSql(Map<String,Object> map) throws Exception;
	
	
	/**
	 * 获取数据库中表实时数据
	 */
	public Object getTableData(Map<String,Object> map) throws Exception;
}

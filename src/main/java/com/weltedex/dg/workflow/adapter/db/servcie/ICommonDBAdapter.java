package com.weltedex.dg.workflow.adapter.db.servcie;

import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

/**
 * 描    述：关系数据库适配器接口
 */
public interface ICommonDBAdapter {
	
	
	/**
	 * 获取连接
	 * @param dbSource 数据源对象
	 * @throws Exception  异常
	 */
	public boolean getConn(DgDbSource dbSource) throws Exception;
	
	/**
	 * 获取Tables
	 * @param dbSource 数据库连接对象
	 * @throws Exception  异常
	 */
	public List<DBTableInfo> getTable(DgDbSource dbSource)  throws Exception;
	
	/**
	 * 获取Table的Field
	 * @param dbSource 数据库连接对象
	 * @param tableName 表名
	 * @throws Exception  异常
	 */
	public List<DataColumn> getTableField(DgDbSource dbSource,String tableName)  throws Exception;
	
	
	/**
	 *	以sql的方式获取数据库中表数据
	 */
	public Object getTableSql(Map<String,Object> map) throws Exception;
	
	/**
	 * 获取数据库中表实时数据
	 */
	public Object getTableData(Map<String,Object> map) throws Exception;
}

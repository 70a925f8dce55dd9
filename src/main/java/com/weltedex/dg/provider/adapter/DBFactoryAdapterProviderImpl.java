/*
 * Routes connection, table-list and column-list requests for a DgDbSource to one of two adapters.
 * Both adapters are taken from the DBFactoryAdapter singleton once, when the provider is built.
 * The index adapter serves source type "00000200" and the relational adapter serves every other
 * type. Each method reads the type again on every call, so one provider instance can serve both
 * kinds of source.
 */
package com.weltedex.dg.provider.adapter;

import com.weltedex.dg.workflow.adapter.db.DBFactoryAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.workflow.adapterprovider.IDBFactoryAdapterProvider;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

/**
 * 实现关系型和索引库的统一调用
 */
public class DBFactoryAdapterProviderImpl implements IDBFactoryAdapterProvider<DgDbSource> {
	
	/** 关系型对象 */
	ICommonDBAdapter commonDb = DBFactoryAdapter.getInstance().getCommonDBAdapter();
	
	/** 索引库对象 */
	IIndexDBAdapter indexDB = DBFactoryAdapter.getInstance().getIndexDBAdapter();
	
	/**
	 * 获取数据库连接
	 * 
	 * @return
	 */
	@Override
	public boolean getConn(DgDbSource dbSource) throws Exception {
		
		// The constant is on the left, so a null source type does not throw here; it fails the
		// test and falls through to the relational adapter, and getTable and getTableField behave
		// the same way.
		if ("00000200".equals(dbSource.getSourceType())) {
			return indexDB.getConn(dbSource);
		} else {
			return commonDb.getConn(dbSource);
		}
		
	}
	
	/**
	 * 获取所有表信息
	 * 
	 * @param dbSource
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<DBTableInfo> getTable(DgDbSource dbSource)
			throws Exception {
		
		if ("00000200".equals(dbSource.getSourceType())) {
			return indexDB.getTable(dbSource);
		} else {
			return commonDb.getTable(dbSource);
		}
		
	}
	
	public String getTableSql(Map<String, Object> map) throws Exception {
		return null;
		
	}
	
	/**
	 * 获取表字段
	 * 
	 * @param dbSource
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<DataColumn> getTableField(DgDbSource dbSource, String tableName)
			throws Exception {
		
		// The table name is passed through unchanged; this provider does no quoting or case
		// folding before handing it to the chosen adapter.
		if ("00000200".equals(dbSource.getSourceType())) {
			return indexDB.getTableField(dbSource, tableName);
		} else {
			
			return commonDb.getTableField(dbSource, tableName);
		}
		
	}
	
	public String getTableData(Map<String, Object> map)
			throws Exception {
		
		return null;
	}
	
}

/*
 * Turns a source-type code and a data source id into a flat string map of database connection
 * settings. getDBDataSource maps each recognised code to a database type label and delegates to
 * getDBDataSourceMap. That method loads the record through the Dubbo DatabaseManager provider and
 * copies its fields under fixed keys. Instances come from a lazily created singleton.
 */
package com.weltedex.etl.utils.InitWorkflowPara;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.entity.db.DatabaseManager;

import java.util.Map;

import org.apache.log4j.Logger;

public class DBDataSource {
	
	private static Logger log = Logger.getLogger(DBDataSource.class);
	
	private static DBDataSource dbDataSource = null;
	
	/**
	 * 获取单例对象
	 * @return
	 */
	public synchronized static DBDataSource getInstance(){
		// The synchronized method makes the check-and-create step atomic, so concurrent first
		// calls get the same instance.
		if(dbDataSource == null){
			dbDataSource = new DBDataSource();
		}
		return dbDataSource;
	}
	

	/**
	 * 根据来源主类型和来源id获取数据源信息
	 * @param sourceTypeInt
	 * @param dsId
	 * @return
	 * @throws Exception
	 */
	public Map<String, String> getDBDataSource(String sourceTypeInt, String dsId) throws  Exception{
		Map<String, String> dsmap = Maps.newHashMap();
		// A code matching no case leaves the empty map, so callers get an empty map rather than an
		// error; a null code makes the string switch throw NullPointerException.
		switch (sourceTypeInt) {
		case "00000000"://--->    >mysql
			dsmap = getDBDataSourceMap(dsId,"MySQL");
			break;
		case "00000001"://--->    >oracle
			dsmap = getDBDataSourceMap(dsId,"Oracle");
			break;
		case "00000002"://--->    >sqlserver
			dsmap = getDBDataSourceMap(dsId,"sqlserver");
			break;
		case "00000006"://--->    >DB2
			dsmap = getDBDataSourceMap(dsId,"DB2");
			break;
		case "00000200"://--->    >index
			dsmap = getDBDataSourceMap(dsId,"index");
			break;			
		}
		return dsmap;
    }
    
    
    /**
     * 获取数据库元数据
     * @param dsId
     * @param dbType
     * @return
     */
    public Map<String, String> getDBDataSourceMap(String dsId, String dbType){
    	Map<String, String> dsmap = Maps.newHashMap();
    	try {
    		// If this lookup throws DubboProviderException, nothing has been put yet and the map
    		// is not returned: the error is logged and rethrown.
    		DatabaseManager dm = DataBaseConsumer.getDatabaseManagerProvider().findById(dsId);
			// db_type carries the label chosen by the caller, not a value read from the record.
			dsmap.put("db_type",dbType);
			dsmap.put("db_ip", dm.getIp());
			dsmap.put("db_port", dm.getPort());
   			dsmap.put("db_url", dm.getUrl());
   			dsmap.put("db_drivename", dm.getDriverClass());
   			dsmap.put("db_username", dm.getUserName());
   			dsmap.put("db_password", dm.getPassWord());
   			// The database name doubles as the search index name and the cluster name is stored
   			// too, so index-type sources reuse this record; ip and port are also repeated under
   			// plain "ip" and "port", the same keys FileDataSource uses.
   			dsmap.put("es_index", dm.getDataBaseName());
   			dsmap.put("es_cluster", dm.getClusterName());
   			dsmap.put("port", dm.getPort());
   			dsmap.put("ip", dm.getIp());
		} catch (DubboProviderException e) {
			log.error("获取数据源信息失败！",e);
			// Wrapping in an unchecked exception makes a failed lookup stop the caller instead of
			// yielding an empty map.
			throw new IllegalStateException("Data source lookup failed for id " + dsId, e);
		}	
		return dsmap;		
    }

}

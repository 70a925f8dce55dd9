/*
 * Turns a database source type code and a source id into a flat string map of connection settings.
 * getDBDataSource picks a type label from the code and passes it with the id to
 * getDBDataSourceMap. That method fetches the stored record through the remote DatabaseManager
 * provider and copies its fields under fixed keys. getInstance hands out one shared instance that
 * keeps no per-call state.
 */
package com.weltedex.dg.utils.InitWorkflowPara;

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
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DBDataSource getInstance() {
        if (dbDataSource == null) {
            dbDataSource = new DBDataSource();
        }
        return dbDataSource;
    }
    /**
     * Five codes are recognised; for example "00000001" gives a map whose db_type is "Oracle". Any
     * other code returns an empty map and does no lookup.
     */
    public Map<String,String> getDBDataSource(String sourceTypeInt ,String dsId)throws Exception{
        Map<String, String> dsmap = Maps.newHashMap();
        switch (sourceTypeInt) {
            case "00000000":
                dsmap = getDBDataSourceMap(dsId, "MySQL");
                break;
            case "00000001":
                dsmap = getDBDataSourceMap(dsId, "Oracle");
                break;
            case "00000002":
                dsmap = getDBDataSourceMap(dsId, "sqlserver");
                break;
            case "00000006":
                dsmap = getDBDataSourceMap(dsId, "DB2");
                break;
            case "00000200":
                dsmap = getDBDataSourceMap(dsId, "index");
                break;
            default:
                break;
        }
        return dsmap;
    }

    public Map<String, String> getDBDataSourceMap(String dsId, String dbType) {
        Map<String, String> dsmap = Maps.newHashMap();
        try {
            DatabaseManager databaseManager = DataBaseConsumer.getDatabaseManagerProvider()
                    .findById(dsId);
            // db_type is put only after findById returns, so a DubboProviderException leaves the
            // map empty. It is logged and rethrown so callers do not go on without connection data.
            dsmap.put("db_type", dbType);
            // IP and port are each stored twice, as db_ip/db_port and as ip/port, so readers using
            // either key name get the same value.
            dsmap.put("db_ip", databaseManager.getIp());
            dsmap.put("db_port", databaseManager.getPort());
            dsmap.put("db_url", databaseManager.getUrl());
            dsmap.put("db_drivename", databaseManager.getDriverClass());
            dsmap.put("db_username", databaseManager.getUserName());
            dsmap.put("db_password", databaseManager.getPassWord());
            // The es_ keys reuse the record's database name as the index, so the same map also
            // serves the "index" type.
            dsmap.put("es_index", databaseManager.getDataBaseName());
            dsmap.put("es_cluster", databaseManager.getClusterName());
            dsmap.put("port", databaseManager.getPort());
            dsmap.put("ip", databaseManager.getIp());

        } catch (DubboProviderException e) {
            log.error("获取数据源信息失败！", e);
            // Only DubboProviderException is wrapped, with the id in the message so the failing
            // source can be found; other runtime exceptions propagate unchanged.
            throw new IllegalStateException("Data source lookup failed for id " + dsId, e);
        }
        return dsmap;
    }

}

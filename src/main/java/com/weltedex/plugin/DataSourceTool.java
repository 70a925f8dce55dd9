package com.weltedex.plugin;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Pooled JDBC connections for the data sources of the db, dg and etl modules: one Druid pool per
 * driver, URL and user. The map carries db_drivename, db_url, db_username, db_password and
 * db_type ("MySQL", "Oracle", "sqlserver", "DB2"; "cloud" is the index store and has no JDBC
 * connection). Closing a connection hands it back to its pool.
 */
public class DataSourceTool {

    private static final Logger log = Logger.getLogger(DataSourceTool.class);

    private static final DataSourceTool INSTANCE = new DataSourceTool();

    private final Map<String, DruidDataSource> pools = new ConcurrentHashMap<>();

    private DataSourceTool() {
    }

    public static DataSourceTool init() {
        return INSTANCE;
    }

    /**
     * A connection of the data source described by the map, or null when none can be had (the
     * reason is logged).
     */
    public Connection getDataSource(Map<String, String> map) {
        if (map == null || "cloud".equalsIgnoreCase(map.get("db_type")) || isBlank(map.get("db_url"))) {
            log.error("no JDBC data source in " + (map == null ? null : map.get("db_url")));
            return null;
        }
        String key = map.get("db_drivename") + "|" + map.get("db_url") + "|" + map.get("db_username")
                + "|" + map.get("db_password");
        DruidDataSource pool = pools.computeIfAbsent(key, k -> createPool(map));
        try {
            return pool.getConnection();
        } catch (Exception e) {
            log.error("cannot connect to " + map.get("db_url"), e);
            // A pool that cannot connect and has no connection in use is dropped, so a later call
            // tries again from scratch.
            if (pool.getActiveCount() == 0 && pools.remove(key, pool)) {
                pool.close();
            }
            return null;
        }
    }

    private DruidDataSource createPool(Map<String, String> map) {
        DruidDataSource pool = new DruidDataSource();
        if (!isBlank(map.get("db_drivename"))) {
            pool.setDriverClassName(map.get("db_drivename"));
        }
        pool.setUrl(map.get("db_url"));
        pool.setUsername(map.get("db_username"));
        pool.setPassword(map.get("db_password"));
        pool.setInitialSize(0);
        pool.setMinIdle(0);
        pool.setMaxActive(20);
        pool.setMaxWait(10000);
        // Fail at once instead of retrying in the background when the database is unreachable.
        pool.setConnectionErrorRetryAttempts(0);
        pool.setBreakAfterAcquireFailure(true);
        pool.setFailFast(true);
        pool.setValidationQuery(validationQuery(map.get("db_type")));
        pool.setTestWhileIdle(true);
        pool.setTestOnBorrow(false);
        return pool;
    }

    private static String validationQuery(String dbType) {
        if ("Oracle".equalsIgnoreCase(dbType)) {
            return "SELECT 1 FROM DUAL";
        }
        if ("DB2".equalsIgnoreCase(dbType)) {
            return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
        }
        return "SELECT 1";
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
